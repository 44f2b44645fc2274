/*
 * Player cover that shows a replay overlay when playback reports completion, and hides it on the
 * other listed player events or when replay is tapped. Visibility is mirrored into the shared
 * group value "complete_show", which onCoverAttachedToWindow reads to restore the overlay after
 * reattachment.
 */
package com.galrovio.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrovio.video.R;
import com.kk.taurus.playerbase.receiver.BaseCover;

import kotlin.jvm.internal.Intrinsics;

/**
 * 播放完成
 */
public final class CompleteCover extends BaseCover {

    /**
     * Set in onReceiverBind; its click listener both requests a replay and hides the overlay.
     */
    public View replayView;

    public CompleteCover(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    /**
     * Only these three codes change visibility: -99016 shows the overlay, the other two hide it,
     * and any other code leaves it as it is.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                setCompleteVisible(true);
                break;
            case -99015:
                setCompleteVisible(false);
                break;
            case -99001:
                setCompleteVisible(false);
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        View findViewById = findViewById(R.id.tv_replay);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tv_replay)");
        replayView = findViewById;
        if (replayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReplay");
        }

        // The overlay is hidden only after requestReplay(null) has been called.
        replayView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        requestReplay(null);
                        updateCompleteVisible(CompleteCover.this, false);
                    }
                });
    }

    @Override
    public int getCoverLevel() {
        // Places this cover in the medium level band with value 20; LoadingCover uses the same
        // band with value 1.
        return levelMedium(20);
    }

    @Override
    public void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Restores the overlay when an earlier setCompleteVisible(true) left "complete_show" set
        // in the group value.
        if (getGroupValue().getBoolean("complete_show")) {
            setCompleteVisible(true);
        }
    }

    @Override
    public void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Hides the cover without clearing "complete_show", so the flag survives detachment and a
        // reattach shows the overlay again.
        setCoverVisibility(8);
    }

    /**
     * Passes 0 (View.VISIBLE) or 8 (View.GONE), then stores visible under "complete_show" so that
     * onCoverAttachedToWindow() can restore it.
     */
    public final void setCompleteVisible(boolean visible) {
        setCoverVisibility(visible ? 0 : 8);
        getGroupValue().putBoolean("complete_show", visible);
    }

    @Override
    public View onCreateCoverView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        View inflate = View.inflate(context, R.layout.layout_complete_cover, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "View.inflate(context, R.…out_complete_cover, null)");
        return inflate;
    }

    /**
     * Static helper that the replay click listener calls with the enclosing instance.
     */
    public static final void updateCompleteVisible(CompleteCover completeCover, boolean completeVisible) {
        completeCover.setCompleteVisible(completeVisible);
    }
}
