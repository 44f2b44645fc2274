/*
 * Looks up an optional one-tap login plug, starts it once to learn whether it can be used, and
 * then routes login requests to it. The outcome of initialisation is kept in the static
 * supportJiyan flag rather than passed to the caller. initJiyan must therefore finish before
 * jiyanLogin is called.
 */
package com.pritatix.sdk.jiyan;

import android.app.Activity;
import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;

public class JiyanSdkHelper {

    public static final String TAG = "com.pritatix.sdk.jiyan";

    public static ToolPlug JiyanSdk;
    
    // 是否支持极验一键登录
    public static boolean supportJiyan;

    public static final String JIYAN_INIT = "jiyan_init";
    public static final String JIYAN_LOGIN = "jiyan_login";

    public static void initJiyan(final Context context, final Callable callable) {
        JiyanSdk = PlugManager.getInstance().getToolPlug("JiyanSdk", context);
        
        if (JiyanSdk == null) {
            BaseUtil.logDebugMsg(TAG, "未配置一键登录插件");
            supportJiyan = false;
            // The callback receives null both here and after the plug replies, so callers read
            // supportJiyan to learn the outcome.
            callable.call(null);
            return;
        }

        JiyanSdk.start(context, new Callable() {
            @Override
            public void call(Object o) {
                if ("success".equals(String.valueOf(o))) {
                    supportJiyan = true;
                } else {
                    supportJiyan = false;
                }

                callable.call(null);
            }
        }, JIYAN_INIT);
    }

    /**
     * Relies on JiyanSdk having been set by initJiyan; when no plug was configured, that field
     * stays null.
     */
    public static void jiyanLogin(Activity activity, Callable callable) {
        JiyanSdk.start(activity, callable, JIYAN_LOGIN);
    }
}
