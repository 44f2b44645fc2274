// Stand-in for playerbase's PlayerConfig, for running here.
package com.kk.taurus.playerbase.config;

public class PlayerConfig {
    private static boolean networkEventProducer;

    /** When on, players send "network_state" (NetworkUtils.getNetworkState) to their receivers on each change. */
    public static void setUseDefaultNetworkEventProducer(boolean use) { networkEventProducer = use; }

    public static boolean isUseDefaultNetworkEventProducer() { return networkEventProducer; }
}
