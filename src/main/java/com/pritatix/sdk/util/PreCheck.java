package com.pritatix.sdk.util;

import android.text.TextUtils;

/** Input checks of the login and account panels. */
public class PreCheck {
    public static boolean isAnyBlank(String... values) {
        if (values == null) return true;
        for (String v : values) if (v == null || v.trim().length() == 0) return true;
        return false;
    }

    public static boolean isAnyBlankOrNull(String... values) {
        if (isAnyBlank(values)) return true;
        for (String v : values) if ("null".equalsIgnoreCase(v.trim())) return true;
        return false;
    }

    public static boolean isNoneBlank(String... values) {
        return !isAnyBlank(values);
    }

    public static boolean isNum(String s) {
        return !TextUtils.isEmpty(s) && s.matches("\\d+");
    }

    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** 15 digits, or 17 digits and a digit or X. */
    public static boolean isIdCard(String s) {
        return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** 6 to 20 letters or digits. */
    public static boolean checkPwd(String s) {
        return s != null && s.matches("[A-Za-z0-9]{6,20}");
    }

    /** 6 to 20 characters with at least one letter and one digit. */
    public static boolean checkPwdWithLetterAndDigit(String s) {
        return checkPwd(s) && s.matches(".*[A-Za-z].*") && s.matches(".*\\d.*");
    }
}
