/*
 * Gathers device and locale facts, screen measures and small UI helpers as static calls.
 * Identifiers come from ANDROID_ID alone; the hardware id getters answer "". The OAID is not read
 * here: getOAID hands the request to the MdidSdk tool plug through PlugManager, and that plug
 * answers the callable.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;

import java.util.Locale;

/** Device facts for the sign-in requests. Hardware ids (IMEI, MAC, serial) are closed to apps: "". */
public class PhoneUtil {
    public static String getAndroidId(Context context) {
        // A null ANDROID_ID becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Same value as getAndroidId.
     */
    public static String getUniqueSerial(Context context) {
        return getAndroidId(context);
    }

    public static String getImei(Context context) { return ""; }

    public static String getWdImei(Context context) { return ""; }

    public static String getImeiForWd(Context context) { return ""; }

    public static String getMac(Context context) { return ""; }

    public static String getWdMac(Context context) { return ""; }

    public static String getLocalMacAddressFromWifiInfo(Context context) { return ""; }

    public static String getLogmonitorMac() { return ""; }

    public static String getSerialno() { return ""; }

    public static String getSerialNumber() { return ""; }

    public static String getDeviceMODEL() { return Build.MODEL; }

    public static String getOsVersion() { return Build.VERSION.RELEASE; }

    /**
     * Language and country come from the JVM default locale, not from the context, so setLanguage
     * below does not change them.
     */
    public static String getLanguage(Context context) { return Locale.getDefault().getLanguage(); }

    public static String getCountry(Context context) { return Locale.getDefault().getCountry(); }

    /**
     * Same as getCountry, without a context.
     */
    public static String getArea() { return Locale.getDefault().getCountry(); }

    public static String getUa(Activity activity) {
        try {
            // WebSettings can throw when no WebView is available; the JVM http.agent property is
            // used then, or "" if it is unset.
            return WebSettings.getDefaultUserAgent(activity);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    /** Battery level 0..1. */
    public static float getBattery(Context context) {
        // A null receiver reads the sticky battery broadcast without registering anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) return 0f;
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level divided by scale, so level 45 with scale 100 gives 0.45; a missing scale counts as
        // 100, a scale of 0 or below gives 0, and a missing level reads 0.
        return scale <= 0 ? 0f : batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) scale;
    }

    /** Free external storage in GB. */
    public static double getSDFreeSize() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Bytes divided by 1024 three times, so 2147483648 bytes gives 2.0.
            return fs.getAvailableBytes() / 1024.0 / 1024.0 / 1024.0;
        } catch (Exception e) {
            // Any failure reports 1 rather than 0.
            return 1;
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name and gives 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean needFitNotchInScreen(Activity activity) {
        // Before API 28, or while the view has no insets yet, this is false even on a screen with
        // a cutout.
        return Build.VERSION.SDK_INT >= 28 && activity.getWindow().getDecorView().getRootWindowInsets() != null
                && activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 makes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isFullscreen(android.view.Window window) {
        // Checks only the FLAG_FULLSCREEN window flag, not system UI visibility.
        return (window.getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isWechatAvilible(Context context) {
        // True when the package com.tencent.mm is installed.
        return ApkUtil.hasInstallApp(context, "com.tencent.mm");
    }

    public static void setLanguage(Context context, Locale locale) {
        // Edits the Configuration object in place and then pushes it to these resources, so
        // strings loaded afterwards follow the new locale.
        Configuration c = context.getResources().getConfiguration();
        c.setLocale(locale);
        context.getResources().updateConfiguration(c, context.getResources().getDisplayMetrics());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token, so it has to be attached; a null view or missing
        // manager does nothing.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Asks the MdidSdk plug (if configured) for the OAID; it answers {"oaid","oaidCode"}. */
    public static void getOAID(Context context, Callable<Object> callable) {
        ToolPlug plug = PlugManager.getInstance().getToolPlug("MdidSdk", context);
        // When the plug is not configured nothing is called, so the callable never gets an answer.
        if (plug != null) plug.start(context, callable, null);
    }
}
