/*
 * Gives view ids as strings so the SDK can look them up by name at run time instead of through a
 * generated R class.
 */
package com.pritatix.sdk.pay.constant;

/** Resource names of the SDK, resolved at run time through ResUtil (getIdentifier). */
public final class ResId {
    /**
     * Each value equals its field name; renaming an id here breaks the lookup of that view in any
     * layout that still uses the old id.
     */
    public static final class id {
        public static final String btn_pay = "btn_pay";
        public static final String iv_back = "iv_back";
        public static final String iv_close = "iv_close";
        public static final String layout_zone = "layout_zone";
        public static final String lt_pay_result_img = "lt_pay_result_img";
        public static final String lt_pay_result_txt = "lt_pay_result_txt";
        public static final String lv_type = "lv_type";
        public static final String tv_amount = "tv_amount";
        public static final String tv_username = "tv_username";
        public static final String tv_zone = "tv_zone";
        public static final String view_line = "view_line";
    }
}
