// Stand-in for Sobot's SharedPreferencesUtil, for running here: a plain SharedPreferences file.
package com.sobot.chat.utils;

import android.content.Context;

public class SharedPreferencesUtil {
    public static void saveBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences("sobot_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
