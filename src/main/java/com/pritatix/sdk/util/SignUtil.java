package com.pritatix.sdk.util;

public class SignUtil {
    /** md5 of the values joined in order, then the key, in lower case. */
    public static String genSign(String key, String... values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) sb.append(v);
        return MD5Util.getMD5(sb.append(key).toString()).toLowerCase();
    }
}
