// Stand-in for Broccoli's PlaceholderParameter, for running here: a view and the placeholder
// drawable (or colour) it shows while loading.
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

public class PlaceholderParameter {
    private View view;
    private Drawable drawable;
    private int color = 0xffdddddd;

    public View getView() { return view; }

    public Drawable getDrawable() { return drawable; }

    public int getColor() { return color; }

    public static class Builder {
        private final PlaceholderParameter p = new PlaceholderParameter();

        public Builder setView(View view) { p.view = view; return this; }

        public Builder setDrawable(Drawable drawable) { p.drawable = drawable; return this; }

        public Builder setColor(int color) { p.color = color; return this; }

        public PlaceholderParameter build() { return p; }
    }
}
