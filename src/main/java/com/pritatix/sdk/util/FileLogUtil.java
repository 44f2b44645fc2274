package com.pritatix.sdk.util;

import android.util.Log;

public class FileLogUtil {
    /** Debug log of pay steps (written to logcat under the file's name). */
    public static void writeLog(String file, String msg) {
        if (BaseUtil.DEBUG) Log.d(file, String.valueOf(msg));
    }
}
