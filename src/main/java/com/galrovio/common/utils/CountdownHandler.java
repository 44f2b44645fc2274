/*
 * Wraps the platform CountDownTimer so its tick and finish events are forwarded to a replaceable
 * listener instead of being handled by subclassing. Timing starts only when the inherited start()
 * is called, and events arriving while the listener is null are dropped.
 */
package com.galrovio.common.utils;

import android.os.CountDownTimer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountdownHandler extends CountDownTimer {
    public interface TickListener {
        void onFinish();
        void onTick(long millisUntilFinished);
    }

    public static class EmptyTickListener implements CountdownHandler.TickListener {
        @Override
        public void onFinish() {}
        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * Public and nullable, so it can be swapped while the timer runs; each callback null-checks
     * it.
     */
    public CountdownHandler.TickListener listener;

    // Default-arguments constructor: bit 2 of the mask selects the default 1000 ms interval.
    public CountdownHandler(long countdownSec, long intervalSeconds, int mask, DefaultConstructorMarker marker) {
        this(countdownSec, (mask & 2) != 0 ? 1000L : intervalSeconds);
    }

    public CountdownHandler(long countdownSec, long intervalSeconds) {
        // Total length is the count multiplied by the interval in milliseconds, so (10, 1000) runs
        // 10000 ms and ticks roughly every 1000 ms; both values are fixed once constructed.
        super(countdownSec * intervalSeconds, intervalSeconds);
    }

    public void setListener(CountdownHandler.TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }
}
