// Stand-in for the one-click login library's AuthHelper, for running here: one-click login is
// unavailable, so every call answers an error and the SDK falls back to its other login panels.
package com.ixrenix.jiyansdk;

import android.content.Context;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;

public class AuthHelper {
    private static JiYanException unavailable() {
        return new JiYanException("-1", "one-click login unavailable", "no carrier one-click service here");
    }

    public static void initJiYanSDK(String appId, String appKey, String appSecret, Context context, CompletionCallback callback) {
        ApplicationContext.context = context.getApplicationContext();
        callback.handler(null, unavailable());
    }

    public static void oneClickLogin(CompletionCallback callback) {
        callback.handler(null, unavailable());
    }
}
