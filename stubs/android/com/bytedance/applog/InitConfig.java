// Stand-in for Rangers AppLog's InitConfig, for running here: the settings are kept for the log.
package com.bytedance.applog;

public class InitConfig {
    final String appId, channel;
    final StringBuilder flags = new StringBuilder();

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) { flags.append(" uriConfig=").append(uriConfig); }

    public void setAutoTrackEnabled(boolean on) { flags.append(" autoTrack=").append(on); }

    public void setLogEnable(boolean on) { flags.append(" log=").append(on); }

    public void setEnablePlay(boolean on) { flags.append(" play=").append(on); }

    @Override
    public String toString() { return "InitConfig " + appId + "/" + channel + flags; }
}
