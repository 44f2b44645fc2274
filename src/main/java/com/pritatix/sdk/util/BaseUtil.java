/*
 * Central logging gate, plus channel-code checks and a click-debounce helper. The level methods d,
 * i, w and e, and the logDebugMsg/logErrorMsg wrappers, all funnel into log. On first use, log
 * reads the log switch property through configLog and then drops all output unless DEBUG is on.
 * Because of this order, a value set by setDebug before the first log call is overwritten by the
 * property.
 */
package com.pritatix.sdk.util;

import android.util.Log;

public class BaseUtil {
    public static final String DEFAULT_TAG = "BaseUtil";
    public static final String DEFAULT_MSG = "The message is null!";
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Set only by configLog; while it is false, every log call re-runs configLog first.
     */
    public static boolean inited;

    /**
     * True only for the three listed codes. The literals are compared against the argument, so
     * null gives false.
     */
    public static boolean userGpLogin(String channelCode) {
        if ("310001".equals(channelCode)
                || "310006".equals(channelCode)
                || "310012".equals(channelCode)) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as userGpLogin, with its own three codes; any other code, or null, gives false.
     */
    public static boolean isOfficial(String channelCode) {
        if ("110001".equals(channelCode)
                || "610001".equals(channelCode)
                || "610002".equals(channelCode)) {
            return true;
        }
        return false;
    }

    public static void configLog() {
        String log = PropertiesUtil.getPropertiesValue(PropertiesUtil.LOG_SWITCH);
        // The comparison ignores case, so "on" or "On" enables output and any other value disables
        // it.
        DEBUG = "ON".equals(log.toUpperCase()) ? true : false;
        inited = true;
    }

    /**
     * Log.d是"Log.Level.DEBUG"等级
     *
     * @param tag  log的TAG
     * @param msg  log的内容
     * @param isTr 是否需要打印trace
     */
    public static void d(String tag, String msg, boolean isTr) {
        log(Log.DEBUG, tag, msg, isTr, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, false, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // Passing a Throwable turns on trace printing. Passing null gives a plain log line.
        log(Log.DEBUG, tag, msg, tr != null, tr);
    }

    /**
     * Log.i是"Log.Level.INFO"等级
     *
     * @param tag  log的TAG
     * @param msg  log的内容
     * @param isTr 是否需要打印trace
     */
    public static void i(String tag, String msg, boolean isTr) {
        log(Log.INFO, tag, msg, isTr, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, false, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr != null, tr);
    }

    /**
     * Log.w是"Log.Level.WARN"等级
     *
     * @param tag  log的TAG
     * @param msg  log的内容
     * @param isTr 是否需要打印trace
     */
    public static void w(String tag, String msg, boolean isTr) {
        log(Log.WARN, tag, msg, isTr, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, false, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr != null, tr);
    }

    /**
     * Log.e是"Log.Level.ERROR"等级
     *
     * @param tag  log的TAG
     * @param msg  log的内容
     * @param isTr 是否需要打印trace
     */
    public static void e(String tag, String msg, boolean isTr) {
        log(Log.ERROR, tag, msg, isTr, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, false, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr != null, tr);
    }

    public static long lastClickTime;
    /**
     * Debounce window in milliseconds, used by isFastClick.
     */
    public static final int FAST_CLICK_DELAY_TIME = 1000;

    /**
     * 判断是否快速点击
     */
    public static boolean isFastClick() {
        // A rejected fast click does not update lastClickTime, so the window is measured from the
        // last accepted click. For example, clicks at 0, 600 and 1200 ms are accepted, rejected
        // and accepted, since 1200 - 0 >= 1000. With lastClickTime starting at 0, the first call
        // returns false.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void log(int level, String tag, String msg, boolean isTr,
                           Throwable tr) {
        if (!inited) {
            configLog();
        }
        if (!DEBUG) {
            return;
        }

        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = DEFAULT_MSG;
        }

        switch (level) {
            case Log.VERBOSE:
                if (isTr) {
                    // When a trace is requested without a Throwable, a new one is created so the
                    // log still shows the current call stack.
                    tr = tr == null ? new Throwable() : tr;
                    Log.v(tag, msg, tr);
                } else {
                    Log.v(tag, msg);
                }
                break;
            case Log.DEBUG:
                if (isTr) {
                    tr = tr == null ? new Throwable() : tr;
                    Log.d(tag, msg, tr);
                } else {
                    Log.d(tag, msg);
                }
                break;
            case Log.INFO:
                if (isTr) {
                    tr = tr == null ? new Throwable() : tr;
                    Log.i(tag, msg, tr);
                } else {
                    Log.i(tag, msg);
                }
                break;
            case Log.WARN:
                if (isTr) {
                    tr = tr == null ? new Throwable() : tr;
                    Log.w(tag, msg, tr);
                } else {
                    Log.w(tag, msg);
                }
                break;
            case Log.ERROR:
            // ASSERT prints through the ERROR channel. Level values not listed here print nothing.
            case Log.ASSERT:
                if (isTr) {
                    tr = tr == null ? new Throwable() : tr;
                    Log.e(tag, msg, tr);
                } else {
                    Log.e(tag, msg);
                }
                break;
        }
    }

    /**
     * 所有的log打印都应该用此方法进行打印
     *
     * @param tag log的TAG
     * @param msg 打印的msg
     * @param e   异常。参数e可以为null，此时不打印堆栈信息
     */
    public static void logDebugMsg(String tag, String msg, Exception e) {
        // With a null Exception, d sees tr == null and prints no stack trace.
        d(tag, msg, e);
    }

    /**
     * 所有的log打印都应该用此方法进行打印
     *
     * @param tag log的TAG
     * @param msg 打印的msg
     */
    public static void logDebugMsg(String tag, String msg) {
        logDebugMsg(tag, msg, null);
    }

    /**
     * 所有的log打印都应该用此方法进行打印
     *
     * @param tag log的TAG
     * @param msg 打印的msg
     * @param e   异常。参数e可以为null，此时不打印堆栈信息
     */
    public static void logErrorMsg(String tag, String msg, Exception e) {
        e(tag, msg, e);
    }

    /**
     * 所有的log打印都应该用此方法进行打印
     *
     * @param tag log的TAG
     * @param msg 打印的msg
     */
    public static void logErrorMsg(String tag, String msg) {
        logErrorMsg(tag, msg, null);
    }


}
