// Stand-in for the Alipay SDK's PayTask, for running here: no payment is made, every order ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The answer given; only test code (same package) may set it, e.g. to "9000" (paid). */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Always the "cancelled" answer (resultStatus 6001): nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "unpaid (stand-in)");
        result.put("result", "");
        return result;
    }
}
