/*
 * Fires the callback with the view when a click comes less than 500 ms after the previous click.
 */
package com.galrovio.common.extensions;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DoubleClickListener implements View.OnClickListener {
    public final long delayMillis;
    public final Function1<View, Unit> onDoubleClick;

    public long lastClickTime;

    public DoubleClickListener(Function1<? super View, Unit> onDoubleClick) {
        this.onDoubleClick = (Function1<View, Unit>) onDoubleClick;
        this.delayMillis = 500;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        // Each click restarts the window, so clicks 300 ms apart fire on every one after the
        // first.
        lastClickTime = time;
        if (diff < delayMillis) this.onDoubleClick.invoke(v);
    }
}
