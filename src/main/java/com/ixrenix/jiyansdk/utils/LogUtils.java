/*
 * A thin wrapper over android.util.Log in which each level method writes only when isDeBug is
 * true. log() adds a timestamp and routes a message, or a throwable's stack trace, to the level
 * chosen by priority.
 */
package com.ixrenix.jiyansdk.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtils {
    public LogUtils() {
        // Throwing here means the class is used only through its static members, even though the
        // constructor is public.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * False by default, so nothing reaches Log until a caller sets it.
     */
    public static boolean isDeBug = false;

    public static final int ERROR = 0x01;
    public static final int WARN = 0x02;
    public static final int INFO = 0x03;
    public static final int DEBUG = 0x04;
    public static final int VERBOSE = 0x05;

    /**
     * The trailing space separates the timestamp from the message in log().
     */
    public static final String INFORMAT = "yyyy-MM-dd HH:mm:ss.SSS ";

    public static final String DIRPATH = "/log";

    public static final String LOGNAME = "log.txt";

    public static void d(String tag, String msg) {
        if (isDeBug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDeBug) {
            Log.e(tag, msg);
        }
    }

    public static String exToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Writes the full trace, including any causes, into the StringWriter.
        ex.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    public synchronized static String getCurrentTime() {
        Date d = new Date();
        // A fresh SimpleDateFormat on each call means no formatter instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(INFORMAT, Locale.CHINA);
        return sdf.format(d);
    }

    public static void i(String tag, String msg) {
        if (isDeBug) {
            Log.i(tag, msg);
        }
    }

    public static void log(final String tag, final Throwable ex, final int priority) {
        String msg = exToString(ex);

        log(tag, msg, priority);

    }


    public static void v(String tag, String msg) {
        if (isDeBug) {
            Log.v(tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (isDeBug) {
            Log.w(tag, msg);
        }
    }

    public static void log(final String tag, final String msg, final int priority) {
        // The timestamp is built even when isDeBug is false, because the check happens only inside
        // the level methods.
        String logMsg = getCurrentTime() + msg;
        switch (priority) {
            case ERROR:
                e(tag, logMsg);
                break;
            case WARN:
                w(tag, logMsg);
                break;
            case INFO:
                i(tag, logMsg);
                break;
            case DEBUG:
                d(tag, logMsg);
                break;
            case VERBOSE:
                v(tag, logMsg);
                break;
            // Priorities outside 1 to 5 are dropped without any output.
            default:
                break;
        }
    }
}
