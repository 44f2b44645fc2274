// Stand-in for the JPush client (JPushInterface), for running here: no push service; calls go to the log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    /**
     * This method and reportNotificationOpened only log here, while the real JPush client passes
     * both calls to its push service.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPush", "setAlias " + sequence + " " + alias);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        Log.i("JPush", "reportNotificationOpened " + msgId + " " + platform);
    }
}
