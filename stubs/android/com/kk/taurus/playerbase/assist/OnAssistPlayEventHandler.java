// Stand-in for playerbase's OnAssistPlayEventHandler, for running here: acts on the covers' requests.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;
import com.kk.taurus.playerbase.receiver.BaseCover;

public class OnAssistPlayEventHandler {
    public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case BaseCover.CODE_REQUEST_PAUSE: assist.pause(); break;
            case BaseCover.CODE_REQUEST_SEEK: assist.seekTo(bundle == null ? 0 : bundle.getInt("int_data")); break;
            case BaseCover.CODE_REQUEST_RESUME: requestResume(assist, bundle); break;
            case BaseCover.CODE_REQUEST_RETRY: requestRetry(assist, bundle); break;
            case BaseCover.CODE_REQUEST_REPLAY: requestReplay(assist, bundle); break;
        }
    }

    /** Resumes a paused player; one that is not playing (error, idle, stopped...) plays again. */
    public void requestResume(AssistPlay assist, Bundle bundle) {
        int s = assist.getState();
        if (s == 2 || s == 3 || s == 4 || s == 6) assist.resume();
        else requestRetry(assist, bundle);
    }

    /** Plays again from the position in "int_data". */
    public void requestRetry(AssistPlay assist, Bundle bundle) { assist.rePlay(bundle == null ? 0 : bundle.getInt("int_data")); }

    public void requestReplay(AssistPlay assist, Bundle bundle) { assist.rePlay(0); }
}
