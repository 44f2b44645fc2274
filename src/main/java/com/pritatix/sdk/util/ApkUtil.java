/*
 * Reads facts about the running app's own package through PackageManager, turning lookup failures
 * into 0, empty text or null.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkUtil {
    /**
     * Returns null when the package lookup throws; the getters below check for that before reading
     * fields.
     */
    public static PackageInfo info(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = info(context, 0);
        // 0 when package info is unavailable.
        return pi == null ? 0 : pi.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = info(context, 0);
        return pi == null ? "" : pi.versionName;
    }

    /** Size in bytes of the installed apk, as text. */
    public static String getApkSize(Context context) {
        // A null sourceDir becomes File(""), whose length is 0, so the text is "0".
        return String.valueOf(new File(context.getApplicationInfo().sourceDir == null ? "" : context.getApplicationInfo().sourceDir).length());
    }

    /** MD5 of the first signing certificate, "" when there is none. */
    public static String getApkFileSign(Context context) {
        PackageInfo pi = info(context, PackageManager.GET_SIGNATURES);
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) return "";
        // Hashes the certificate's hex character form, giving 32 upper-case hex digits from
        // MD5Util.
        return MD5Util.getMD5(pi.signatures[0].toCharsString());
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static boolean hasInstallApp(Context context, String pkg) {
        try {
            // Any exception, including NameNotFoundException for a package that is not installed,
            // counts as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
