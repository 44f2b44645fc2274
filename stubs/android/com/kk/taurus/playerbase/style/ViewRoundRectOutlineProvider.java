// Stand-in for playerbase's ViewRoundRectOutlineProvider, for running here: a rounded-rect outline.
package com.kk.taurus.playerbase.style;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewRoundRectOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public ViewRoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
