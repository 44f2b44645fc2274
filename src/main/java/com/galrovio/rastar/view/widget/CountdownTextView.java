/*
 * Shows the time left until an expiry timestamp in milliseconds, refreshed once a second by a
 * Handler message that carries the view. setExpireDate removes any pending tick and calls
 * showTimeLeft. showTimeLeft either shows the remaining whole seconds and schedules the next tick,
 * or clears the text and calls the finish listener. Calling stop or detaching from the window
 * removes the pending tick.
 */
package com.galrovio.rastar.view.widget;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.AppCompatTextView;

import app.context.FormatUtilsKt;

public final class CountdownTextView extends AppCompatTextView {
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the view,
     * which is where the ticks and their setText calls run.
     */
    public static final class CountdownHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // msg.obj is the view that startTick put into the message.
            CountdownTextView view = (CountdownTextView) msg.obj;
            if(view != null) view.showTimeLeft();
        }
    }
    
    public interface OnCountdownFinishListener {
        public abstract void onFinish();
    }
    
    public final CountdownHandler mCountdownHandler = new CountdownHandler();
    public final int MSG_TICK;
    public long expire;
    public CountdownTextView.OnCountdownFinishListener onCountdownFinishListener;
    
    public CountdownTextView(android.content.Context context, @org.jetbrains.annotations.Nullable()
            android.util.AttributeSet attrs) {
        super(context, attrs);
        // Every message this view sends, checks and removes uses this code.
        MSG_TICK = 13;
    }
    
    private final void disposeMessage() {
        if (mCountdownHandler.hasMessages(MSG_TICK)) {
            mCountdownHandler.removeMessages(MSG_TICK);
        }
    }
    
    private final void showTimeLeft() {
        final long now = System.currentTimeMillis();
        // Expiry at or before now ends the countdown and schedules no new tick.
        if (expire <= now) {
            disposeMessage();
            setText("");
            if (onCountdownFinishListener != null) {
                onCountdownFinishListener.onFinish();
            }
        } else {
            // Integer division drops the partial second: with 90,900 ms left it shows 90 seconds,
            // and with 900 ms left it shows 0.
            setText(FormatUtilsKt.formatDurationHms((expire - now) / 1000));
            // Each tick schedules the next one, so ticks chain one second apart, and the text is
            // recomputed from the clock each time.
            startTick();
        }
    }
    
    private final void startTick() {
        final Message msgTick = mCountdownHandler.obtainMessage(MSG_TICK, this);
        mCountdownHandler.sendMessageDelayed(msgTick, 1000L);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final CountdownTextView.OnCountdownFinishListener getOnCountdownFinishListener() {
        return onCountdownFinishListener;
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No tick stays queued for a detached view; a later setExpireDate starts the countdown
        // again.
        stop();
    }
    
    public final void setExpireDate(long date) {
        expire = date;
        // Drop the pending tick so repeated calls do not start parallel countdowns
        disposeMessage();
        showTimeLeft();
    }
    
    public final void setOnCountdownFinishListener(@org.jetbrains.annotations.Nullable()
            CountdownTextView.OnCountdownFinishListener listener) {
        onCountdownFinishListener = listener;
    }
    
    public final void stop() {
        disposeMessage();
    }
}
