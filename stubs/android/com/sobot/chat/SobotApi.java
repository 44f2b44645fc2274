// Stand-in for the Sobot customer-service SDK (SobotApi), for running here: no chat service; the
// calls go to the log.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

public class SobotApi {
    private static void log(String s) { Log.i("Sobot", s); }

    /**
     * Only the application context is kept, for SobotApp; appKey is just logged and partnerId is
     * dropped, whereas the SDK uses them to set up its service.
     */
    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        SobotApp.setApplicationContext(context.getApplicationContext());
        log("initSobotSDK " + appKey);
    }

    public static void setHyperlinkListener(HyperlinkListener listener) { log("setHyperlinkListener"); }

    public static void setChatTitleDisplayMode(Context c, SobotChatTitleDisplayMode mode, String content, boolean all) { log("setChatTitleDisplayMode " + mode); }

    public static void setChatAvatarDisplayMode(Context c, SobotChatAvatarDisplayMode mode, String content, boolean all) { log("setChatAvatarDisplayMode " + mode); }

    public static void setEvaluationCompletedExit(Context c, boolean exit) { log("setEvaluationCompletedExit " + exit); }

    public static void setSwitchMarkStatus(int mark, boolean on) { log("setSwitchMarkStatus " + mark + " " + on); }

    public static void setScope_time(Context c, long seconds) { log("setScope_time " + seconds); }

    public static void setNotificationFlag(Context c, boolean on, int smallIcon, int largeIcon) { log("setNotificationFlag " + on); }

    public static void exitSobotChat(Context c) { log("exitSobotChat"); }

    public static void startSobotChat(Context c, Information info) { log("startSobotChat " + info); }

    public static void openSobotHelpCenter(Context c, Information info) { log("openSobotHelpCenter " + info); }
}
