// Stand-in for Mars xlog's Log, for running here: sends the lines to the LogImp set (the Xlog file
// appender), or to android.util.Log before one is set.
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void logD(String tag, String log);

        void logI(String tag, String log);

        void logW(String tag, String log);

        void logE(String tag, String log);
    }

    private static LogImp imp;

    public static void setLogImp(LogImp logImp) { imp = logImp; }

    private static String format(String format, Object... obj) {
        return obj == null || obj.length == 0 ? format : String.format(format, obj);
    }

    public static void d(String tag, String format, Object... obj) {
        if (imp != null) imp.logD(tag, format(format, obj)); else android.util.Log.d(tag, format(format, obj));
    }

    public static void i(String tag, String format, Object... obj) {
        if (imp != null) imp.logI(tag, format(format, obj)); else android.util.Log.i(tag, format(format, obj));
    }

    public static void w(String tag, String format, Object... obj) {
        if (imp != null) imp.logW(tag, format(format, obj)); else android.util.Log.w(tag, format(format, obj));
    }

    public static void e(String tag, String format, Object... obj) {
        if (imp != null) imp.logE(tag, format(format, obj)); else android.util.Log.e(tag, format(format, obj));
    }
}
