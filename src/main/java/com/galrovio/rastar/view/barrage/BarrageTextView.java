/*
 * Holds the layout bookkeeping for one text item in a barrage: a horizontal and a vertical
 * position plus a recycle flag for each axis. The view itself does no drawing or layout of its
 * own, so other code sets and reads these values through the accessors, and calls reset before the
 * view is reused.
 */
package com.galrovio.rastar.view.barrage;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public final class BarrageTextView extends AppCompatTextView {
    public boolean recycleHorizontal;

    public final boolean getRecycleHorizontal() {
        return this.recycleHorizontal;
    }

    public final void setRecycleHorizontal(boolean recycleHorizontal) {
        this.recycleHorizontal = recycleHorizontal;
    }

    public boolean recycleVertical;

    public final boolean getRecycleVertical() {
        return this.recycleVertical;
    }

    public final void setRecycleVertical(boolean recycleVertical) {
        this.recycleVertical = recycleVertical;
    }

    public int horizontalPosition;

    public final int getHorizontalPosition() {
        return this.horizontalPosition;
    }

    public final void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int verticalPosition;

    public final int getVerticalPosition() {
        return this.verticalPosition;
    }

    public final void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    public BarrageTextView(Context context) {
        super(context);
    }

    /**
     * Returns both positions to 0 and both recycle flags to false, the same values a newly built
     * view starts with, so a reused view keeps nothing from its last placement.
     */
    public final void reset() {
        this.verticalPosition = 0;
        this.horizontalPosition = 0;
        this.recycleHorizontal = false;
        this.recycleVertical = false;
    }
}
