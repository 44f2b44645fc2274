/*
 * Small string helpers: emptiness checks, null-safe conversion, phone masking and reading a stream
 * as UTF-8 text.
 */
package com.pritatix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // The literal text "null" also counts as empty.
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static String getString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The account name shown in the panels: a phone number keeps its first 3 and last 4 digits. */
    public static String getAccountName(String name) {
        // Only 11-digit numbers starting with 1 are masked, so 13812345678 becomes 138****5678.
        if (PreCheck.isPhoneNum(name)) return name.substring(0, 3) + "****" + name.substring(7);
        return name;
    }

    public static String is2Str(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            is.close();
            // Decodes all bytes at once so multi-byte characters split across reads stay whole;
            // any error gives "".
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
