/*
 * Shows short toasts from any thread by posting them to the main looper, using the application
 * context saved by init.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts of the SDK panels; the context is set by PritatixSDK.initEnv. */
public class ToastUtil {
    public static Context sContext;

    public static void init(Context context) {
        // Keeping the application context means no activity is held.
        sContext = context.getApplicationContext();
    }

    public static void show(final CharSequence msg) {
        // Nothing is shown before init or for null text.
        if (sContext == null || msg == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(CharSequence msg) {
        show(msg);
    }
}
