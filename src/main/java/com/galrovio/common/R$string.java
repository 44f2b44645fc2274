/*
 * Maps string resource names to int IDs, each a public static final constant marked StringRes, so
 * lint can catch a layout or other resource ID passed where a string ID is expected. The int is
 * only a key: the text itself lives in the app resources and is looked up through it, so the value
 * here says nothing about language or wording. As compile-time constants, the IDs are inlined by
 * javac into the classes that read them, and those classes must be rebuilt for a changed value to
 * take effect.
 */
package com.galrovio.common;

import androidx.annotation.StringRes;

/**
 * Names are listed in sort order, with the underscore-led ones first, and the values rise in that
 * same order from 2131820546 to 2131821797. Neighbours are often not one apart, as _hours
 * (2131820547) and _minutes (2131820549) show, so no ID can be found by arithmetic on another.
 */
public final class R$string {
    /**
     * _days through _years are six separate IDs, not an indexed series. _months minus _days is 4
     * and _seconds minus _months is 5, so a time unit cannot be picked by adding an index to
     * _days.
     */
    @StringRes
    public static final int _days = 2131820546;
    @StringRes
    public static final int _hours = 2131820547;
    @StringRes
    public static final int _minutes = 2131820549;
    @StringRes
    public static final int _months = 2131820550;
    @StringRes
    public static final int _seconds = 2131820555;
    @StringRes
    public static final int _years = 2131820556;
    @StringRes
    public static final int abc_action_bar_home_description = 2131820558;
    @StringRes
    public static final int abc_action_bar_up_description = 2131820559;
    @StringRes
    public static final int abc_action_menu_overflow_description = 2131820560;
    @StringRes
    public static final int abc_action_mode_done = 2131820561;
    @StringRes
    public static final int abc_activity_chooser_view_see_all = 2131820562;
    @StringRes
    public static final int abc_activitychooserview_choose_application = 2131820563;
    @StringRes
    public static final int abc_capital_off = 2131820564;
    @StringRes
    public static final int abc_capital_on = 2131820565;
    @StringRes
    public static final int abc_menu_alt_shortcut_label = 2131820566;
    @StringRes
    public static final int abc_menu_ctrl_shortcut_label = 2131820567;
    @StringRes
    public static final int abc_menu_delete_shortcut_label = 2131820568;
    @StringRes
    public static final int abc_menu_enter_shortcut_label = 2131820569;
    @StringRes
    public static final int abc_menu_function_shortcut_label = 2131820570;
    @StringRes
    public static final int abc_menu_meta_shortcut_label = 2131820571;
    @StringRes
    public static final int abc_menu_shift_shortcut_label = 2131820572;
    @StringRes
    public static final int abc_menu_space_shortcut_label = 2131820573;
    @StringRes
    public static final int abc_menu_sym_shortcut_label = 2131820574;
    @StringRes
    public static final int abc_prepend_shortcut_label = 2131820575;
    @StringRes
    public static final int abc_search_hint = 2131820576;
    @StringRes
    public static final int abc_searchview_description_clear = 2131820577;
    @StringRes
    public static final int abc_searchview_description_query = 2131820578;
    @StringRes
    public static final int abc_searchview_description_search = 2131820579;
    @StringRes
    public static final int abc_searchview_description_submit = 2131820580;
    @StringRes
    public static final int abc_searchview_description_voice = 2131820581;
    @StringRes
    public static final int abc_shareactionprovider_share_with = 2131820582;
    @StringRes
    public static final int abc_shareactionprovider_share_with_application = 2131820583;
    @StringRes
    public static final int abc_toolbar_collapse_description = 2131820584;
    /**
     * apk_size_gb (2131820677) and apk_size_mb (2131820678) are two separate keys. Which unit
     * applies is decided by whoever reads them, not here.
     */
    @StringRes
    public static final int apk_size_gb = 2131820677;
    @StringRes
    public static final int apk_size_mb = 2131820678;
    @StringRes
    public static final int app_launch_intent_not_found = 2131820680;
    @StringRes
    public static final int app_name = 2131820681;
    @StringRes
    public static final int appbar_scrolling_view_behavior = 2131820687;
    @StringRes
    public static final int bottom_sheet_behavior = 2131820727;
    /**
     * cancel (2131820766) and mtrl_picker_cancel (2131821342) are separate keys, so changing the
     * text behind one leaves the other as it was.
     */
    @StringRes
    public static final int cancel = 2131820766;
    /**
     * The three character_counter_ IDs are consecutive, from 2131820789 to 2131820791.
     */
    @StringRes
    public static final int character_counter_content_description = 2131820789;
    @StringRes
    public static final int character_counter_overflowed_content_description = 2131820790;
    @StringRes
    public static final int character_counter_pattern = 2131820791;
    @StringRes
    public static final int chip_text = 2131820796;
    @StringRes
    public static final int clear_text_end_icon_content_description = 2131820800;
    @StringRes
    public static final int click_to_load_more = 2131820804;
    /**
     * connect_time_out is one of several error-message IDs spread through the list by name,
     * alongside network_error_pls_try_again, no_net, parse_error, request_error, server_error and
     * unknown_error. Each is its own key, so mapping a failure to text means choosing among these
     * constants explicitly.
     */
    @StringRes
    public static final int connect_time_out = 2131820821;
    @StringRes
    public static final int copy_success = 2131820832;
    @StringRes
    public static final int download_failed = 2131820868;
    @StringRes
    public static final int error_icon_content_description = 2131820895;
    @StringRes
    public static final int exposed_dropdown_menu_content_description = 2131820911;
    @StringRes
    public static final int fab_transformation_scrim_behavior = 2131820912;
    @StringRes
    public static final int fab_transformation_sheet_behavior = 2131820913;
    @StringRes
    public static final int hide_bottom_view_on_scroll_behavior = 2131820997;
    @StringRes
    public static final int icon_content_description = 2131821038;
    @StringRes
    public static final int item_view_role_description = 2131821067;
    @StringRes
    public static final int just_now = 2131821074;
    @StringRes
    public static final int label_ratio = 2131821224;
    @StringRes
    public static final int label_symbol_colon = 2131821242;
    /**
     * loading (2131821261) and loading_more (2131821262) are adjacent but distinct keys, and each
     * must be referenced by its own name.
     */
    @StringRes
    public static final int loading = 2131821261;
    @StringRes
    public static final int loading_more = 2131821262;
    /**
     * From here through mtrl_slider_range_content_description, the 36 values run one apart, from
     * 2131821335 to 2131821370. The group keeps the same name-order rule as the rest of the class.
     */
    @StringRes
    public static final int mtrl_badge_numberless_content_description = 2131821335;
    @StringRes
    public static final int mtrl_chip_close_icon_content_description = 2131821336;
    @StringRes
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821337;
    @StringRes
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821338;
    @StringRes
    public static final int mtrl_picker_a11y_next_month = 2131821339;
    @StringRes
    public static final int mtrl_picker_a11y_prev_month = 2131821340;
    @StringRes
    public static final int mtrl_picker_announce_current_selection = 2131821341;
    @StringRes
    public static final int mtrl_picker_cancel = 2131821342;
    @StringRes
    public static final int mtrl_picker_confirm = 2131821343;
    @StringRes
    public static final int mtrl_picker_date_header_selected = 2131821344;
    @StringRes
    public static final int mtrl_picker_date_header_title = 2131821345;
    @StringRes
    public static final int mtrl_picker_date_header_unselected = 2131821346;
    @StringRes
    public static final int mtrl_picker_day_of_week_column_header = 2131821347;
    @StringRes
    public static final int mtrl_picker_invalid_format = 2131821348;
    @StringRes
    public static final int mtrl_picker_invalid_format_example = 2131821349;
    @StringRes
    public static final int mtrl_picker_invalid_format_use = 2131821350;
    @StringRes
    public static final int mtrl_picker_invalid_range = 2131821351;
    @StringRes
    public static final int mtrl_picker_navigate_to_year_description = 2131821352;
    @StringRes
    public static final int mtrl_picker_out_of_range = 2131821353;
    @StringRes
    public static final int mtrl_picker_range_header_only_end_selected = 2131821354;
    @StringRes
    public static final int mtrl_picker_range_header_only_start_selected = 2131821355;
    @StringRes
    public static final int mtrl_picker_range_header_selected = 2131821356;
    @StringRes
    public static final int mtrl_picker_range_header_title = 2131821357;
    @StringRes
    public static final int mtrl_picker_range_header_unselected = 2131821358;
    @StringRes
    public static final int mtrl_picker_save = 2131821359;
    @StringRes
    public static final int mtrl_picker_text_input_date_hint = 2131821360;
    @StringRes
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821361;
    @StringRes
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821362;
    @StringRes
    public static final int mtrl_picker_text_input_day_abbr = 2131821363;
    @StringRes
    public static final int mtrl_picker_text_input_month_abbr = 2131821364;
    @StringRes
    public static final int mtrl_picker_text_input_year_abbr = 2131821365;
    @StringRes
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821366;
    @StringRes
    public static final int mtrl_picker_toggle_to_day_selection = 2131821367;
    @StringRes
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821368;
    @StringRes
    public static final int mtrl_picker_toggle_to_year_selection = 2131821369;
    @StringRes
    public static final int mtrl_slider_range_content_description = 2131821370;
    @StringRes
    public static final int network_error_pls_try_again = 2131821389;
    /**
     * no_data (2131821400), no_more (2131821409) and no_net (2131821411) share a prefix but are
     * unrelated keys. Picking the wrong one still compiles and passes the StringRes check.
     */
    @StringRes
    public static final int no_data = 2131821400;
    @StringRes
    public static final int no_more = 2131821409;
    @StringRes
    public static final int no_net = 2131821411;
    @StringRes
    public static final int open = 2131821451;
    @StringRes
    public static final int parse_error = 2131821468;
    @StringRes
    public static final int password_toggle_content_description = 2131821473;
    /**
     * The four path_password_ IDs run from 2131821474 to 2131821477.
     */
    @StringRes
    public static final int path_password_eye = 2131821474;
    @StringRes
    public static final int path_password_eye_mask_strike_through = 2131821475;
    @StringRes
    public static final int path_password_eye_mask_visible = 2131821476;
    @StringRes
    public static final int path_password_strike_through = 2131821477;
    @StringRes
    public static final int request_error = 2131821599;
    @StringRes
    public static final int save_successful_at_ = 2131821615;
    @StringRes
    public static final int search_menu_title = 2131821620;
    @StringRes
    public static final int server_error = 2131821649;
    /**
     * srl_component_falsify and srl_content_empty are adjacent values, 2131821674 and 2131821675.
     */
    @StringRes
    public static final int srl_component_falsify = 2131821674;
    @StringRes
    public static final int srl_content_empty = 2131821675;
    @StringRes
    public static final int status_bar_notification_info_overflow = 2131821677;
    @StringRes
    public static final int unknown_error = 2131821792;
    /**
     * unsupported_view_holder holds the highest string value, 2131821797, and closes the list.
     */
    @StringRes
    public static final int unsupported_view_holder = 2131821797;
}
