/*
 * Sends SDK errors and events to log output: errors through BaseUtil's error log, events and ad
 * data through its debug log, and saved logs through FileLogUtil.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** Error and event logs of the SDK (kept in the debug log). */
public class ExceptionReportUtil {
    public static void report(String msg) {
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "report: " + msg);
    }

    public static void saveLog(String msg) {
        // FileLogUtil writes to logcat with this path as the tag, and only when BaseUtil.DEBUG is
        // on.
        FileLogUtil.writeLog("pritatixSdk/exceptionLog.txt", msg);
    }

    public static void eventLog(Context context, boolean encode, String event, String value, String game, String channelNo) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "event " + game + "/" + channelNo + ": " + event + "=" + value);
    }

    public static void doReportAdLog(Map params) {
        // Serialises the map with Gson so nested values show as JSON.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "ad log: " + new Gson().toJson(params));
    }

    /** The ad event with the app's package and version added. */
    public static Map<String, Object> makeEventReportAdLog(Context context, String adInfo) {
        // A new HashMap on each call; versionName is "" when package info fails, per ApkUtil.
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("versionName", ApkUtil.getVersionName(context));
        map.put("adInfo", adInfo);
        return map;
    }
}
