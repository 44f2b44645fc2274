/*
 * A RecyclerView that drops scrollToPosition and smoothScrollToPosition calls while a finger is on
 * it, and can cap its height. dispatchTouchEvent keeps inTouch current for the two scroll
 * overrides, and maxHeight feeds onMeasure.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class NoScrollOnTouchRecyclerView extends RecyclerView {
    public boolean inTouch;
    /**
     * A value of zero or less means no cap.
     */
    public int maxHeight;

    public NoScrollOnTouchRecyclerView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final int getMaxHeight() {
        return this.maxHeight;
    }

    public final void setMaxHeight(int value) {
        // Re-measures only on a real change, so setting the same value again triggers no layout
        // pass.
        if (this.maxHeight != value) {
            this.maxHeight = value;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.maxHeight > 0) {
            // Integer.MIN_VALUE has the bit pattern of MeasureSpec.AT_MOST, so the list may be
            // shorter than maxHeight but not taller. The parent's height spec is replaced
            // entirely.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollToPosition(int position) {
        // Calls made during a touch are dropped, not queued, so the caller must scroll again after
        // release.
        if (!this.inTouch) {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (!inTouch) {
            super.smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        // ACTION_DOWN sets the flag and ACTION_UP or ACTION_CANCEL clears it. Every other action leaves it
        // unchanged.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:      inTouch = false; break;
            case MotionEvent.ACTION_CANCEL:  inTouch = false; break;
            case MotionEvent.ACTION_DOWN:    inTouch = true;  break;
        }
        // The flag changes before dispatch, so a scroll requested while handling that same
        // ACTION_DOWN is already ignored.
        return super.dispatchTouchEvent(ev);
    }
}
