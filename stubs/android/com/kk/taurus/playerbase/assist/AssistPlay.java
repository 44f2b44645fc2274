// Stand-in for playerbase's AssistPlay, for running here: what an event handler may ask of a player.
package com.kk.taurus.playerbase.assist;

public interface AssistPlay {
    int getState();

    void pause();
    void resume();
    void seekTo(int msc);

    void rePlay(int msc);
}
