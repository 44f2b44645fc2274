/*
 * The nested id class holds view id names as strings equal to the field names. Lookup happens by
 * name at run time, so a typo or a renamed layout id is not caught at compile time, and
 * getIdentifier then returns 0.
 */
package com.pritatix.sdk.channel.pritatix.constant;

/** Resource names of the SDK, resolved at run time through ResUtil (getIdentifier). */
public final class ResId {
    /**
     * lt_btn_negative and lt_btn_positive also appear in the id class of
     * com.pritatix.sdk.constant.ResId. The strings are equal, so both resolve to the same
     * resource.
     */
    public static final class id {
        public static final String lt_bind_phone_and_code_ry = "lt_bind_phone_and_code_ry";
        public static final String lt_bind_phone_num = "lt_bind_phone_num";
        public static final String lt_bind_phone_num_text = "lt_bind_phone_num_text";
        public static final String lt_btn_negative = "lt_btn_negative";
        public static final String lt_btn_positive = "lt_btn_positive";
        public static final String lt_call_helper = "lt_call_helper";
        public static final String lt_dialog_bottom_tip_img = "lt_dialog_bottom_tip_img";
        public static final String lt_dialog_bottom_tip_yellow_txt = "lt_dialog_bottom_tip_yellow_txt";
        /**
         * lt_guest_account, lt_lv_user and lt_tv_username are used as they stand. Each must exist
         * as an id in the app's resources.
         */
        public static final String lt_guest_account = "lt_guest_account";
        public static final String lt_lv_user = "lt_lv_user";
        public static final String lt_privacy_policy = "lt_privacy_policy";
        public static final String lt_real_name_content = "lt_real_name_content";
        public static final String lt_safe_login_forget_pw = "lt_safe_login_forget_pw";
        public static final String lt_tel_num_txt = "lt_tel_num_txt";
        public static final String lt_text_tip1 = "lt_text_tip1";
        public static final String lt_text_tip2 = "lt_text_tip2";
        public static final String lt_tv_destroy_time = "lt_tv_destroy_time";
        public static final String lt_tv_username = "lt_tv_username";
        /**
         * The agreement and privacy ids sit in the same flat list. No grouping here affects the
         * lookup.
         */
        public static final String lt_user_agreement = "lt_user_agreement";
    }
}
