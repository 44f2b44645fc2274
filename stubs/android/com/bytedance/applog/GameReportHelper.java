// Stand-in for Rangers AppLog's GameReportHelper, for running here: the events go to the log.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    /**
     * Both methods only log, while the real helper sends these events to the AppLog service.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("AppLog", "purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber + " "
                + paymentChannel + " " + currencyAmount + currency + " " + isSuccess);
    }
}
