/*
 * A RecyclerView that drops calls that scroll to a position while a finger is down, and that can
 * cap its measured height. dispatchTouchEvent tracks whether a gesture is in progress, and both
 * scroll-to-position overrides check that flag. A positive maxHeight replaces the parent's height
 * spec with an AT_MOST bound during measuring.
 */
package com.galrovio.rastar.view.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class NoScrollOnTouchRecyclerView extends RecyclerView {
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; pointer events in between leave it
     * unchanged.
     */
    public boolean inTouch;
    /**
     * Zero or less means no cap.
     */
    public int maxHeight;
    
    public final int getMaxHeight() {
        return maxHeight;
    }
    
    @Override
    public boolean dispatchTouchEvent(@org.jetbrains.annotations.NotNull()
            MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                break;
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                break;
        }
        // The flag is updated before the event is dispatched, so scroll calls made while the event
        // is handled already see it.
        return super.dispatchTouchEvent(ev);
    }
    
    
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // For example, with maxHeight 600 the parent's spec is replaced by AT_MOST 600, even when
        // the parent asked for an exact or smaller height.
        final int size = maxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        
        super.onMeasure(widthSpec, size);
    }
    
    @Override
    public void scrollToPosition(int position) {
        // The request is dropped, not deferred, so it does not run after the finger lifts.
        if (inTouch) return;
        super.scrollToPosition(position);
    }
    
    public final void setMaxHeight(int value) {
        // Relayout happens only on a real change, so onMeasure picks up the new cap.
        if (maxHeight != value){
            this.maxHeight = value;
            this.requestLayout();
        }
    }
    
    @Override
    public void smoothScrollToPosition(int position) {
        if (inTouch) return;
        super.smoothScrollToPosition(position);
    }
    
    public NoScrollOnTouchRecyclerView(@org.jetbrains.annotations.NotNull()
            android.content.Context context, @org.jetbrains.annotations.Nullable()
            android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
