// Stand-in for Rangers AppLog, for running here: no analytics service; the calls go to the log.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void init(Context context, InitConfig config) { Log.i("AppLog", "init " + config); }

    public static void onResume(Activity activity) { Log.d("AppLog", "onResume " + activity.getClass().getSimpleName()); }

    public static void onPause(Activity activity) { Log.d("AppLog", "onPause " + activity.getClass().getSimpleName()); }
}
