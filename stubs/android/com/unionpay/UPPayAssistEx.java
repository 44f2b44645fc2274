// Stand-in for the UnionPay SDK's UPPayAssistEx, for running here: no pay screen opens, nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;
    /** The answer given; only test code (same package) may change it. */
    static int answer = PLUGIN_NOT_FOUND;

    /** Answers "plugin not found": the order stays unpaid. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return answer;
    }
}
