/*
 * Event handler given to each player assist that SingletonPlayer creates; a retry request is
 * simply passed to the inherited handling.
 */
package com.galrovio.video.player;

import android.os.Bundle;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;

public final class AssistPlayListener extends OnAssistPlayEventHandler {
    @Override
    public void requestRetry(AssistPlay assistPlay, Bundle bundle) {
        super.requestRetry(assistPlay, bundle);
    }
}
