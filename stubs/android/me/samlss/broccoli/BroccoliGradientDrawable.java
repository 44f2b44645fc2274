// Stand-in for Broccoli's BroccoliGradientDrawable, for running here: a solid placeholder shape
// (rounded by radius); subclasses may animate it from setupAnimator and stop in cancelAnimation.
package me.samlss.broccoli;

import android.animation.TimeInterpolator;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import java.util.Arrays;

public class BroccoliGradientDrawable extends ShapeDrawable {
    public BroccoliGradientDrawable(int placeholderColor, int placeholderGradientColor, float radius, int duration, TimeInterpolator interpolator) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        setShape(radius > 0 ? new RoundRectShape(radii, null, null) : new RectShape());
        getPaint().setColor(placeholderColor);
    }

    public void setupAnimator(View view) {
    }

    public void cancelAnimation() {
    }
}
