// Stand-in for JPush's JPushMessageReceiver, for running here: turns the push broadcasts
// (JPushInterface.ACTION_*, message text in EXTRA_MESSAGE, extras JSON in EXTRA_EXTRA, id in
// EXTRA_MSG_ID) into the callbacks the way the push service delivers them.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            CustomMessage m = new CustomMessage();
            m.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            m.extra = extras;
            onMessage(context, m);
            return;
        }
        NotificationMessage n = new NotificationMessage();
        n.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        n.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (extras != null) n.notificationExtras = extras;
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) onNotifyMessageArrived(context, n);
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) onNotifyMessageOpened(context, n);
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
