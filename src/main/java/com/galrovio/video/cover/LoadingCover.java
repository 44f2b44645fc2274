/*
 * Player cover that shows a loading indicator on some player events and hides it on others or on
 * any error. On attachment it checks the current player state so that the indicator matches
 * playback already under way.
 */
package com.galrovio.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrovio.video.R;
import com.kk.taurus.playerbase.receiver.BaseCover;

import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 加载中
 */
public final class LoadingCover extends BaseCover {

    public LoadingCover(Context context) {
        super(context);

        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error event hides the indicator, whatever its code.
        setLoadingVisible(false);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // The first five codes hide the indicator and the next four show it; any unlisted code
        // leaves visibility unchanged.
        switch (eventCode) {
            case -99052:
            case -99015:
            case -99014:
            case -99011:
            case -99007:
                setLoadingVisible(false);
                break;
            case -99050:
            case -99013:
            case -99010:
            case -99001:
                setLoadingVisible(true);
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public int getCoverLevel() {
        // Medium level band with value 1; CompleteCover uses value 20 in the same band.
        return levelMedium(1);
    }

    @Override
    public void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();

        // If getPlayerStateGetter() returns null, or isLoadingState rejects the state, visibility is left unchanged.
        // Otherwise state.isBuffering() decides it.
        PlayerStateGetter state = getPlayerStateGetter();
        if (state != null) {
            if (isLoadingState(state)) {
                boolean loading = state.isBuffering();
                setLoadingVisible(loading);
            }
        }
    }

    /**
     * Returns false for states -2, -1, 0, 1 and 5 and true for every other state. For example,
     * state 3 yields true, so isBuffering then sets the visibility.
     */
    public final boolean isLoadingState(PlayerStateGetter state) {
        switch (state.getState()) {
            case -2:
            case -1:
            case 0:
            case 1:
            case 5:
                return false;
            default:
                return true;
        }
    }

    public final void setLoadingVisible(boolean visible) {
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        setCoverVisibility(visible ? 0 : 8);
    }

    @Override
    public View onCreateCoverView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        View inflate = View.inflate(context, R.layout.layout_loading_cover, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "View.inflate(context, R.…yout_loading_cover, null)");
        return inflate;
    }
}
