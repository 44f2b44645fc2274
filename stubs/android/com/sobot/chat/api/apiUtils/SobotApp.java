// Stand-in for Sobot's SobotApp, for running here: the context given to SobotApi.initSobotSDK.
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public class SobotApp {
    private static Context context;

    public static void setApplicationContext(Context c) { context = c; }

    public static Context getApplicationContext() { return context; }
}
