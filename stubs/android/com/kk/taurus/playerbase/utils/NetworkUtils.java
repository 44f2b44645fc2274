// Stand-in for playerbase's NetworkUtils, for running here: -1 no network, 1 wifi, 2 other (mobile).
package com.kk.taurus.playerbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static final int NETWORK_STATE_NONE = -1, NETWORK_STATE_WIFI = 1, NETWORK_STATE_MOBILE = 2;

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_STATE_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_STATE_WIFI : NETWORK_STATE_MOBILE;
    }
}
