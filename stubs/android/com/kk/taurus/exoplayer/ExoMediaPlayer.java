// Stand-in for playerbase's ExoPlayer decoder, for running here: the players here use
// android.media.MediaPlayer, so there is nothing to register.
package com.kk.taurus.exoplayer;

import android.content.Context;
import android.util.Log;

public class ExoMediaPlayer {
    public static void init(Context context) {
        Log.i("playerbase", "ExoMediaPlayer.init: playing through android.media.MediaPlayer");
    }
}
