/*
 * Routes app logging through the mars xlog Log facade, with init installing the lazily built Xlog
 * as its implementation and opening file output under the app's external files directories. The
 * one-argument methods build a tag from the calling class and method, then pass it to the
 * two-argument ones. When the debug flag is off, info and debug lines go under a shared tag, and
 * error lines are dropped. Messages longer than MAX_LOG_LENGTH are split into numbered chunks and
 * written from a coroutine on Dispatchers.IO.
 */
package com.galrovio.common.utils

import android.content.Context
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Slog {
    /**
     * Exposes the object itself as a static field so Java callers can write Slog.instance.
     */
    @JvmField val instance: Slog = this
    // No System.loadLibrary("c++_shared"/"marsxlog") here: xlog is the stand-in in stubs/android,
    // which has no native part (README).

    @JvmField
    var debug = false

    /**
     * Built on first access; init installs this same instance with Log.setLogImp, and flush and
     * close act on it.
     */
    val xlog: Xlog by lazy { Xlog() }

    @JvmStatic
    fun debug(msg: String) {
        // The tag is computed directly in each one-argument method so the fixed stack index in
        // getCallerTag reaches the caller; adding another call layer in between would shift it.
        debug(getCallerTag(), msg)
    }

    @JvmStatic
    fun error(msg: String) {
        error(getCallerTag(), msg)
    }

    @JvmStatic
    fun info(msg: String) {
        info(getCallerTag(), msg)
    }

    @JvmStatic
    fun warn(msg: String) {
        warn(getCallerTag(), msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        debug(tag, msg, null)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        // Error output depends on the debug flag, and the tag is passed through unchanged.
        if (debug)
            Log.e(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        // With debug off, every info line uses the shared tag "AppLog" instead of the caller's.
        val TAG = if (debug) tag else "AppLog"
        if (msg.length > MAX_LOG_LENGTH) {
            // Long messages are split into chunks of MAX_LOG_LENGTH characters
            GlobalScope.launch(Dispatchers.IO) {
                val threadID = Thread.currentThread().id
                Log.i(TAG, "$threadID +=+ start>>> ${msg.substring(0, MAX_LOG_LENGTH)}<<<<")
                // For a 1234-character message, infoCount is 2: the start chunk is 0 to 500, the
                // loop writes 500 to 1000, and the tail is 1000 to 1234.
                val infoCount = msg.length / MAX_LOG_LENGTH
                for (i in 1 until infoCount) {
                    Log.i(
                        TAG,
                        "$threadID +=+ $i >>> ${msg.substring(i * MAX_LOG_LENGTH, (i + 1) * MAX_LOG_LENGTH)}<<<<"
                    )
                }
                Log.i(
                    TAG,
                    "$threadID +=+ >>> ${msg.substring(infoCount * MAX_LOG_LENGTH, msg.length)}<<<<end"
                )
            }
        } else {
            // Short messages are written at once on the calling thread, while long ones run
            // asynchronously, so a long line may appear after lines logged later.
            Log.i(TAG, msg)
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        // Warn ignores the debug flag and keeps the given tag.
        Log.w(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String, tr: Throwable?) {
        val TAG = if (debug) tag else "AppLog"
        if (tr != null) {
            // With a throwable, even a short message is written from the IO coroutine, and the
            // throwable is attached only to the first and last chunk.
            GlobalScope.launch(Dispatchers.IO) {
                val threadID = Thread.currentThread().id
                if (msg.length > MAX_LOG_LENGTH) {
                    Log.d(TAG, "$threadID +=+ start >>> ${msg.substring(0, MAX_LOG_LENGTH)}", tr)
                    val infoCount = msg.length / MAX_LOG_LENGTH
                    // The range is empty when infoCount is 1, so a 700-character message gives
                    // only the start chunk 0 to 500 and the tail 500 to 700.
                    for (i in 1..(infoCount - 1)) {
                        Log.d(
                            TAG,
                            "$threadID +=+ $i >>> ${msg.substring(i * MAX_LOG_LENGTH, (i + 1) * MAX_LOG_LENGTH)}"
                        )
                    }
                    Log.d(
                        TAG,
                        "$threadID +=+ >>> ${msg.substring(infoCount * MAX_LOG_LENGTH, msg.length)}<<<<end",
                        tr
                    )
                } else {
                    Log.d(TAG, msg, tr)
                }
            }
        } else {
            if (msg.length > MAX_LOG_LENGTH) {
                GlobalScope.launch(Dispatchers.IO) {
                    val threadID = Thread.currentThread().id
                    Log.d(TAG, "$threadID +=+ start >>> ${msg.substring(0, MAX_LOG_LENGTH)}")
                    val infoCount = msg.length / MAX_LOG_LENGTH
                    for (i in 1..(infoCount - 1)) {
                        Log.d(
                            TAG,
                            "$threadID +=+ $i >>> ${msg.substring(i * MAX_LOG_LENGTH, (i + 1) * MAX_LOG_LENGTH)}"
                        )
                    }
                    Log.d(
                        TAG,
                        "$threadID +=+ >>> ${msg.substring(infoCount * MAX_LOG_LENGTH, msg.length)}<<<<end"
                    )
                }
            } else {
                Log.d(TAG, msg)
            }
        }
    }

    fun flush() {
        xlog.appenderFlush(true)
    }

    fun getCallerTag(): String {
        // Frame 4 is the code that called one of the single-argument log methods
        val caller = Thread.currentThread().stackTrace[4]
        var callerTag = caller.className
        // lastIndexOf returns -1 when there is no dot, so the whole name is kept;
        // com.a.MainActivity with onCreate gives MainActivity_onCreate.
        callerTag = callerTag.substring(callerTag.lastIndexOf(".") + 1)
        callerTag += "_" + caller.methodName
        return callerTag
    }

    fun init(context: Context) {

        Log.setLogImp(xlog)
        // The prefix includes the current time in milliseconds, so each init call gives a
        // different name.
        val logOri = "ltc_" + System.currentTimeMillis()
        val logCatchDir = context.getExternalFilesDir("logCache")
        val logDir = context.getExternalFilesDir("log")

        // getExternalFilesDir returns null when external storage is unavailable, and xlog is then
        // never opened.
        if (logCatchDir == null || logDir == null) {
            error("storage invalid")
        } else {
            // The two branches differ only in console output and the value passed to
            // setMaxAliveTime; the open call is identical.
            if (debug) {
                Xlog.setConsoleLogOpen(true)
                Xlog.setMaxAliveTime(259200)
                Xlog.open(
                    false,
                    0,
                    0,
                    logCatchDir.absolutePath,
                    logDir.absolutePath,
                    logOri,
                    ""
                )
            } else {
                Xlog.setConsoleLogOpen(false)
                Xlog.setMaxAliveTime(86400)
                Xlog.open(
                    false,
                    0,
                    0,
                    logCatchDir.absolutePath,
                    logDir.absolutePath,
                    logOri,
                    ""
                )
            }
        }
    }

    fun close() {
        xlog.appenderClose()
    }

    private const val MAX_LOG_LENGTH = 500
}
