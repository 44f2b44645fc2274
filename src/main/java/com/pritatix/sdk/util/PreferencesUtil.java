/*
 * Stores string values in private SharedPreferences files named by the caller; a missing key reads
 * as "".
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {
    public static void savePreferences(Context context, String file, String key, String value) {
        // apply returns at once and writes to disk later, while a read right afterwards already
        // sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void deletePreferences(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
