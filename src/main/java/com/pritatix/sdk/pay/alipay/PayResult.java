/*
 * Wraps a payment answer map in three string fields.
 */
package com.pritatix.sdk.pay.alipay;

import java.util.Map;

/** Alipay's answer map: resultStatus ("9000" = paid), memo, result. */
public class PayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public PayResult(Map<String, String> raw) {
        // A null map leaves all three fields null instead of throwing.
        if (raw == null) return;
        // A key that is absent from the map also gives null.
        resultStatus = raw.get("resultStatus");
        memo = raw.get("memo");
        result = raw.get("result");
    }

    public String getResultStatus() { return resultStatus; }

    public String getMemo() { return memo; }

    public String getResult() { return result; }
}
