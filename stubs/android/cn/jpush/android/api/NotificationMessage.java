// Stand-in for JPush's NotificationMessage, for running here: a notification and its extras (JSON).
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationContent;
    public String notificationExtras = "{}";
    public int platform;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", content=" + notificationContent + ", extras=" + notificationExtras + ", platform=" + platform + "}";
    }
}
