/*
 * Calls a callback when two taps on a view land less than 500 ms apart, keeping the time of the
 * last tap.
 */
package com.galrovio.rastar.extensions;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DoubleClickListener implements View.OnClickListener {
    /**
     * Starts at 0, so the first tap measures against the epoch, giving a huge gap that never
     * fires.
     */
    public long lastClickTime;
    public final long doubleClickInterval;
    public final Function1<View, Unit> onDoubleClick;

  

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeInterval = currentTimeMillis - this.lastClickTime;
        // Updated on every tap, fired or not, so taps at 1000, 1400 and 1700 ms fire twice, with
        // gaps of 400 and 300 ms, both under 500.
        this.lastClickTime = currentTimeMillis;
        // 两次点击间隔小于阈值时视为双击
        if (timeInterval < this.doubleClickInterval) {
            this.onDoubleClick.invoke(v);
        }

    }

    public DoubleClickListener(Function1<? super View, Unit> onDoubleClick) {
        super();
        this.onDoubleClick = (Function1<View, Unit>)onDoubleClick;
        this.doubleClickInterval = 500L;
    }
}
