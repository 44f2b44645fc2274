// Stand-in for JPush's CustomMessage, for running here: a custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String msgId;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{msgId=" + msgId + ", message=" + message + ", extra=" + extra + "}";
    }
}
