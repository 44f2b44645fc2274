/*
 * A highlight that follows a view. Its rect is the view's location rect grown by padding on every
 * side. Its radius is half the larger of the view's width and height, plus padding. When the view
 * has not been laid out yet, a one-time layout listener fills in both values later.
 */
package com.galrovio.tourguide.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import kotlin.ranges.RangesKt;

import lib.core.guide.util.ViewUtils;

public final class HighlightView extends HighLight {
    /**
     * The view being outlined; its size and location are read whenever the highlight is computed.
     */
    public View hole;
    public final int padding;

    public HighlightView(View hole, HighLight.Shape shape, final int cornerRadius, final int padding) {
        this.hole = hole;
        this.padding = padding;
        setShape(shape);
        setCornerRadius(cornerRadius);
        // For a 200 by 80 view with padding 10, the radius is max(100, 40) + 10 = 110; the halves
        // use integer division, so a width of 201 also gives 100.
        setRadius((float)RangesKt.coerceAtLeast(hole.getWidth() / 2, hole.getHeight() / 2) + padding);
        updateHighlight();
    }

    /**
     * Returns a new rect each time; getLocationRect supplies the view's bounds, which are then
     * padded on all four sides.
     */
    public final RectF computeRect() {
        RectF rect = new RectF();
        Rect holeRect = ViewUtils.INSTANCE.getLocationRect(this.hole);
        rect.left = (float)holeRect.left - (float)this.padding;
        rect.top = (float)holeRect.top - (float)this.padding;
        rect.right = (float)holeRect.right + (float)this.padding;
        rect.bottom = (float)holeRect.bottom + (float)this.padding;
        return rect;
    }

    public final void updateHighlight() {
        // A zero width also defers the work, even if the view reports that it has been laid out.
        if (this.hole.isLaidOut() && this.hole.getWidth() > 0) {
            setRadius((float)RangesKt.coerceAtLeast(this.hole.getWidth() / 2, this.hole.getHeight() / 2) + (float)this.padding);
            this.getRect().set(this.computeRect());
        } else {
            // Not measured yet: compute the highlight once the hole has been laid out
            this.hole.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so it runs after one layout only and
                    // later layouts do not move the highlight.
                    HighlightView.this.hole.removeOnLayoutChangeListener(this);
                    HighlightView.this.setRadius((float)RangesKt.coerceAtLeast(HighlightView.this.hole.getWidth() / 2, HighlightView.this.hole.getHeight() / 2) + (float) HighlightView.this.padding);
                    HighlightView.this.getRect().set(HighlightView.this.computeRect());
                }
            });
        }

    }
}
