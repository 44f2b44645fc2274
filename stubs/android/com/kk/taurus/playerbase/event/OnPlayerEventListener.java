// Stand-in for playerbase's OnPlayerEventListener, for running here; codes as the covers use them.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    /**
     * This stub defines only some of playerbase's event codes, so others, such as the video size
     * change, are absent.
     */
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001, PLAYER_EVENT_ON_START = -99004, PLAYER_EVENT_ON_PAUSE = -99005,
            PLAYER_EVENT_ON_RESUME = -99006, PLAYER_EVENT_ON_STOP = -99007, PLAYER_EVENT_ON_RESET = -99008,
            PLAYER_EVENT_ON_DESTROY = -99009, PLAYER_EVENT_ON_BUFFERING_START = -99010, PLAYER_EVENT_ON_BUFFERING_END = -99011,
            PLAYER_EVENT_ON_SEEK_TO = -99013, PLAYER_EVENT_ON_SEEK_COMPLETE = -99014, PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015,
            PLAYER_EVENT_ON_PLAY_COMPLETE = -99016, PLAYER_EVENT_ON_PREPARED = -99018, PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
