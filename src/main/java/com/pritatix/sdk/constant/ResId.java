/*
 * Four nested classes group names by kind. clazz holds fully qualified class names, while id,
 * layout and string hold view id, layout and string resource names. The clazz entries are plain
 * class names rather than resource names. The other three must match resource names exactly,
 * because a wrong name is only found at run time.
 */
package com.pritatix.sdk.constant;

/** Resource names of the SDK, resolved at run time through ResUtil (getIdentifier). */
public final class ResId {
    /**
     * These are full class names, so a moved or renamed service class must be changed here as
     * well. IPritatixLite's documentation points to pritatix_service_lite.
     */
    public static final class clazz {
        public static final String channel_service = "com.pritatix.sdk.channel.ChannelService";
        public static final String pritatix_service = "com.pritatix.sdk.channel.PritatixService";
        public static final String pritatix_service_lite = "com.pritatix.sdk.channel.PritatixServiceLite";
    }
    /**
     * Entries in this class are resolved as ids. That includes lt_common_dialog_style, which is
     * looked up as it stands.
     */
    public static final class id {
        public static final String id_card_number_input_view = "id_card_number_input_view";
        public static final String lt_btn_negative = "lt_btn_negative";
        public static final String lt_btn_positive = "lt_btn_positive";
        public static final String lt_common_dialog_style = "lt_common_dialog_style";
        public static final String lt_tv_message = "lt_tv_message";
        public static final String real_name_authority_cancel_button = "real_name_authority_cancel_button";
        public static final String real_name_authority_submit_button = "real_name_authority_submit_button";
        public static final String real_name_input_view = "real_name_input_view";
    }
    /**
     * This is the only layout name kept in this class.
     */
    public static final class layout {
        public static final String lt_layout_real_name_authority = "lt_layout_real_name_authority";
    }
    /**
     * Each name must exist as a string resource in the app. For example, lt_ask_pay_try_again_msg
     * and lt_ask_pay_try_again_msg2 are two separate entries.
     */
    public static final class string {
        public static final String lt_ask_pay_try_again_msg = "lt_ask_pay_try_again_msg";
        public static final String lt_ask_pay_try_again_msg2 = "lt_ask_pay_try_again_msg2";
        public static final String lt_cancel_text = "lt_cancel_text";
        public static final String lt_confirm_text = "lt_confirm_text";
        public static final String lt_data_format_msg = "lt_data_format_msg";
        public static final String lt_delete_msg = "lt_delete_msg";
        public static final String lt_delete_text = "lt_delete_text";
        public static final String lt_hint_text = "lt_hint_text";
        public static final String lt_login_error_msg = "lt_login_error_msg";
        public static final String lt_login_fail_msg = "lt_login_fail_msg";
        public static final String lt_login_success_msg = "lt_login_success_msg";
        public static final String lt_login_verify_text = "lt_login_verify_text";
        public static final String lt_logout_success_msg = "lt_logout_success_msg";
        public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
        public static final String lt_order_fail_msg = "lt_order_fail_msg";
        public static final String lt_pay_fail_msg = "lt_pay_fail_msg";
        public static final String lt_pay_order_text = "lt_pay_order_text";
        public static final String lt_pay_success_msg = "lt_pay_success_msg";
        public static final String lt_product_name = "lt_product_name";
        public static final String lt_quit_success_msg = "lt_quit_success_msg";
        public static final String lt_wait_login_msg = "lt_wait_login_msg";
        public static final String lt_wait_no_finish_order_msg = "lt_wait_no_finish_order_msg";
        public static final String lt_wait_order_msg = "lt_wait_order_msg";
        public static final String lt_wait_query_balance_msg = "lt_wait_query_balance_msg";
    }
}
