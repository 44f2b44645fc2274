// Stand-in for Broccoli, for running here: show() puts each view's placeholder drawable (or colour)
// in place of its background and hides its text / image; removeAllPlaceholders() puts them back.
package me.samlss.broccoli;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Broccoli {
    private final Map<View, PlaceholderParameter> params = new LinkedHashMap<>();
    private final Map<View, Object[]> saved = new LinkedHashMap<>();

    public Broccoli addPlaceholders(PlaceholderParameter... parameters) {
        return addPlaceholders(java.util.Arrays.asList(parameters));
    }

    /** Not in the published library: written for the callers that pass a list. */
    public Broccoli addPlaceholders(Collection<PlaceholderParameter> parameters) {
        for (PlaceholderParameter p : parameters) if (p != null && p.getView() != null) params.put(p.getView(), p);
        return this;
    }

    public void show() {
        for (PlaceholderParameter p : params.values()) {
            View v = p.getView();
            if (!saved.containsKey(v)) {
                saved.put(v, new Object[]{v.getBackground(), v instanceof TextView ? ((TextView) v).getTextColors() : null,
                        v instanceof ImageView ? ((ImageView) v).getDrawable() : null});
            }
            Drawable d = p.getDrawable() != null ? p.getDrawable() : new ColorDrawable(p.getColor());
            v.setBackground(d);
            if (v instanceof TextView) ((TextView) v).setTextColor(Color.TRANSPARENT);
            if (v instanceof ImageView) ((ImageView) v).setImageDrawable(null);
            // setupAnimator has an empty body in this stub, so the placeholder stays one solid
            // colour, unlike Broccoli, whose gradient drawable runs a moving gradient across the
            // view.
            if (d instanceof BroccoliGradientDrawable) ((BroccoliGradientDrawable) d).setupAnimator(v);
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, Object[]> e : saved.entrySet()) {
            View v = e.getKey();
            Object[] s = e.getValue();
            if (v.getBackground() instanceof BroccoliGradientDrawable) ((BroccoliGradientDrawable) v.getBackground()).cancelAnimation();
            v.setBackground((Drawable) s[0]);
            if (s[1] != null) ((TextView) v).setTextColor((android.content.res.ColorStateList) s[1]);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() == null) ((ImageView) v).setImageDrawable((Drawable) s[2]);
        }
        saved.clear();
        params.clear();
    }
}
