// Stand-in for playerbase's BaseCover, for running here: a receiver with a view that the player
// lays over the video; its requests go to the player as receiver events.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseCover extends BaseReceiver {
    public static final int LEVEL_LOW = 0, LEVEL_MEDIUM = 32, LEVEL_HIGH = 64;
    /** Receiver-event codes of the requests; the player's OnAssistPlayEventHandler acts on them. */
    public static final int CODE_REQUEST_PAUSE = -66001, CODE_REQUEST_RESUME = -66003, CODE_REQUEST_SEEK = -66005, CODE_REQUEST_RETRY = -66011, CODE_REQUEST_REPLAY = -66013;
    private final View view;

    public BaseCover(Context context) {
        super(context);
        view = onCreateCoverView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) { onCoverAttachedToWindow(); }

            public void onViewDetachedFromWindow(View v) { onCoverDetachedToWindow(); }
        });
    }

    protected abstract View onCreateCoverView(Context context);

    public View getView() { return view; }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) { return (T) view.findViewById(id); }

    public void setCoverVisibility(int visibility) { view.setVisibility(visibility); }

    /** Higher levels lie above lower ones. */
    public int getCoverLevel() { return levelLow(0); }

    protected int levelLow(int priority) { return LEVEL_LOW + Math.max(0, Math.min(31, priority)); }

    protected int levelMedium(int priority) { return LEVEL_MEDIUM + Math.max(0, Math.min(31, priority)); }

    protected int levelHigh(int priority) { return LEVEL_HIGH + Math.max(0, Math.min(31, priority)); }

    public void onCoverAttachedToWindow() { }

    public void onCoverDetachedToWindow() { }

    protected void requestPause(Bundle bundle) { notifyReceiverEvent(CODE_REQUEST_PAUSE, bundle); }
    /** Seeks to "int_data" (ms). */
    protected void requestSeek(Bundle bundle) { notifyReceiverEvent(CODE_REQUEST_SEEK, bundle); }
    protected void requestResume(Bundle bundle) { notifyReceiverEvent(CODE_REQUEST_RESUME, bundle); }

    protected void requestRetry(Bundle bundle) { notifyReceiverEvent(CODE_REQUEST_RETRY, bundle); }

    protected void requestReplay(Bundle bundle) { notifyReceiverEvent(CODE_REQUEST_REPLAY, bundle); }
}
