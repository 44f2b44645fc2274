// Stand-in for Mars xlog's Xlog, for running here: appends plain-text lines to
// <logDir>/<namePrefix>_<yyyyMMdd>.xlog (and to logcat while the console log is on).
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static boolean console;
    private static long maxAliveSeconds = 864000;
    private static Writer out;

    public static void setConsoleLogOpen(boolean open) { console = open; }

    public static void setMaxAliveTime(long seconds) { maxAliveSeconds = seconds; }

    /** Opens the log file; files in logDir older than the max alive time are removed. */
    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        // isLoadLib, level, mode, cacheDir and pubKey are ignored, so no line is filtered by level
        // and nothing is cached or encrypted, unlike Mars xlog, which uses them.
        File dir = new File(logDir);
        dir.mkdirs();
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) if (System.currentTimeMillis() - f.lastModified() > maxAliveSeconds * 1000) f.delete();
        try {
            out = new FileWriter(new File(dir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog"), true);
        } catch (IOException e) {
            out = null;
        }
    }

    private static synchronized void write(char level, String tag, String log) {
        if (console) android.util.Log.println("VDIWE".indexOf(level) + 2, tag, log);
        if (out == null) return;
        try {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + log + "\n");
            out.flush();
        } catch (IOException ignored) {
        }
    }

    public void logD(String tag, String log) { write('D', tag, log); }

    public void logI(String tag, String log) { write('I', tag, log); }

    public void logW(String tag, String log) { write('W', tag, log); }

    public void logE(String tag, String log) { write('E', tag, log); }

    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            try {
                if (out != null) out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public void appenderClose() {
        synchronized (Xlog.class) {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
