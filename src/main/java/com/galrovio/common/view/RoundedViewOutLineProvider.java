/*
 * Supplies a view outline with rounded corners of a fixed radius, which the framework uses for
 * shadows and, when clipping to the outline is enabled, for clipping the corners.
 */
package com.galrovio.common.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedViewOutLineProvider extends ViewOutlineProvider {
    public final float radius;

    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        int width = view.getWidth() > 0 ? view.getWidth() : view.getRight() - view.getLeft();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getBottom() - view.getTop();
        // The rect is in the view's own coordinates, so it starts at (0, 0) and spans the current
        // size.
        outline.setRoundRect(new Rect(0, 0, width, height), this.radius);
    }

    public RoundedViewOutLineProvider(float radius) {
        this.radius = radius;
    }
}
