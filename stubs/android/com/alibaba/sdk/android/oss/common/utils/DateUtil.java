// Stand-in for the Aliyun OSS client's DateUtil, for running here: no server clock skew is known.
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis();
    }
}
