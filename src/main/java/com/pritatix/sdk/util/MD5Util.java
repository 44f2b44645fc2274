package com.pritatix.sdk.util;

import java.security.MessageDigest;

public class MD5Util {
    /** Upper-case hex MD5 of the UTF-8 text (callers lower-case it where they need). */
    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5(String s) {
        return getMD5(s);
    }
}
