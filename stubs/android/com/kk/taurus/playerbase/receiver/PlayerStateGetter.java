// Stand-in for playerbase's PlayerStateGetter, for running here. States: -2 end, -1 error, 0 idle,
// 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 playback complete.
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    int getState();

    boolean isBuffering();
}
