/*
 * Maps 122 string resource names to the integer IDs that Android string lookups take, as public
 * static final int constants with no methods or state. Being compile-time constants, these values
 * are copied into every class that reads them, and they can also serve as switch case labels. No
 * value repeats in this class, so two such labels could never collide. Values increase strictly in
 * alphabetical name order with irregular gaps, so each string must be reached through its own
 * field name.
 */
package com.galrovio.video;

public final class R$string {
  /**
   * The fields from _days to _years come first because the underscore sorts before lowercase
   * letters. They take 2131820546 to 2131820556 with gaps, for example _hours at 2131820547 and
   * then _minutes at 2131820549.
   */
  public static final int _days = 2131820546;

  public static final int _hours = 2131820547;

  public static final int _minutes = 2131820549;

  public static final int _months = 2131820550;

  public static final int _seconds = 2131820555;

  public static final int _years = 2131820556;

  /**
   * The abc_ string IDs run without a gap from 2131820558 to abc_toolbar_collapse_description at
   * 2131820584, which is 27 values.
   */
  public static final int abc_action_bar_home_description = 2131820558;

  public static final int abc_action_bar_up_description = 2131820559;

  public static final int abc_action_menu_overflow_description = 2131820560;

  public static final int abc_action_mode_done = 2131820561;

  public static final int abc_activity_chooser_view_see_all = 2131820562;

  public static final int abc_activitychooserview_choose_application = 2131820563;

  public static final int abc_capital_off = 2131820564;

  public static final int abc_capital_on = 2131820565;

  public static final int abc_menu_alt_shortcut_label = 2131820566;

  public static final int abc_menu_ctrl_shortcut_label = 2131820567;

  public static final int abc_menu_delete_shortcut_label = 2131820568;

  public static final int abc_menu_enter_shortcut_label = 2131820569;

  public static final int abc_menu_function_shortcut_label = 2131820570;

  public static final int abc_menu_meta_shortcut_label = 2131820571;

  public static final int abc_menu_shift_shortcut_label = 2131820572;

  public static final int abc_menu_space_shortcut_label = 2131820573;

  public static final int abc_menu_sym_shortcut_label = 2131820574;

  public static final int abc_prepend_shortcut_label = 2131820575;

  public static final int abc_search_hint = 2131820576;

  public static final int abc_searchview_description_clear = 2131820577;

  public static final int abc_searchview_description_query = 2131820578;

  public static final int abc_searchview_description_search = 2131820579;

  public static final int abc_searchview_description_submit = 2131820580;

  public static final int abc_searchview_description_voice = 2131820581;

  public static final int abc_shareactionprovider_share_with = 2131820582;

  public static final int abc_shareactionprovider_share_with_application = 2131820583;

  public static final int abc_toolbar_collapse_description = 2131820584;

  /**
   * This is a jump of 93, from 2131820584 to 2131820677, so the constants do not cover one
   * continuous range.
   */
  public static final int apk_size_gb = 2131820677;

  public static final int apk_size_mb = 2131820678;

  public static final int app_launch_intent_not_found = 2131820680;

  public static final int app_name = 2131820681;

  public static final int appbar_scrolling_view_behavior = 2131820687;

  public static final int bottom_sheet_behavior = 2131820727;

  public static final int cancel = 2131820766;

  /**
   * The three character_counter_ fields hold consecutive IDs, 2131820789 to 2131820791. Each one
   * is a separate constant, so editing one of them does not change the others.
   */
  public static final int character_counter_content_description = 2131820789;

  public static final int character_counter_overflowed_content_description = 2131820790;

  public static final int character_counter_pattern = 2131820791;

  public static final int chip_text = 2131820796;

  public static final int clear_text_end_icon_content_description = 2131820800;

  public static final int click_to_load_more = 2131820804;

  public static final int connect_time_out = 2131820821;

  public static final int copy_success = 2131820832;

  public static final int download_failed = 2131820868;

  public static final int error_icon_content_description = 2131820895;

  public static final int exposed_dropdown_menu_content_description = 2131820911;

  public static final int fab_transformation_scrim_behavior = 2131820912;

  public static final int fab_transformation_sheet_behavior = 2131820913;

  public static final int hide_bottom_view_on_scroll_behavior = 2131820997;

  public static final int icon_content_description = 2131821038;

  public static final int item_view_role_description = 2131821067;

  public static final int just_now = 2131821074;

  public static final int label_ratio = 2131821224;

  public static final int label_symbol_colon = 2131821242;

  /**
   * The five lib_video_ strings take 2131821254 to 2131821258 in a row. They sit between
   * label_symbol_colon at 2131821242 and loading at 2131821261.
   */
  public static final int lib_video_continue_play = 2131821254;

  public static final int lib_video_no_net = 2131821255;

  public static final int lib_video_no_wifi_hint = 2131821256;

  public static final int lib_video_retry_load = 2131821257;

  public static final int lib_video_unknown_err = 2131821258;

  public static final int loading = 2131821261;

  public static final int loading_more = 2131821262;

  /**
   * The mtrl_ string fields run without a break from 2131821335 to
   * mtrl_slider_range_content_description at 2131821370, which is 36 values in declaration order.
   */
  public static final int mtrl_badge_numberless_content_description = 2131821335;

  public static final int mtrl_chip_close_icon_content_description = 2131821336;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131821337;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131821338;

  public static final int mtrl_picker_a11y_next_month = 2131821339;

  public static final int mtrl_picker_a11y_prev_month = 2131821340;

  public static final int mtrl_picker_announce_current_selection = 2131821341;

  public static final int mtrl_picker_cancel = 2131821342;

  public static final int mtrl_picker_confirm = 2131821343;

  public static final int mtrl_picker_date_header_selected = 2131821344;

  public static final int mtrl_picker_date_header_title = 2131821345;

  public static final int mtrl_picker_date_header_unselected = 2131821346;

  public static final int mtrl_picker_day_of_week_column_header = 2131821347;

  public static final int mtrl_picker_invalid_format = 2131821348;

  public static final int mtrl_picker_invalid_format_example = 2131821349;

  public static final int mtrl_picker_invalid_format_use = 2131821350;

  public static final int mtrl_picker_invalid_range = 2131821351;

  public static final int mtrl_picker_navigate_to_year_description = 2131821352;

  public static final int mtrl_picker_out_of_range = 2131821353;

  public static final int mtrl_picker_range_header_only_end_selected = 2131821354;

  public static final int mtrl_picker_range_header_only_start_selected = 2131821355;

  public static final int mtrl_picker_range_header_selected = 2131821356;

  public static final int mtrl_picker_range_header_title = 2131821357;

  public static final int mtrl_picker_range_header_unselected = 2131821358;

  public static final int mtrl_picker_save = 2131821359;

  public static final int mtrl_picker_text_input_date_hint = 2131821360;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131821361;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131821362;

  public static final int mtrl_picker_text_input_day_abbr = 2131821363;

  public static final int mtrl_picker_text_input_month_abbr = 2131821364;

  public static final int mtrl_picker_text_input_year_abbr = 2131821365;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821366;

  public static final int mtrl_picker_toggle_to_day_selection = 2131821367;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131821368;

  public static final int mtrl_picker_toggle_to_year_selection = 2131821369;

  public static final int mtrl_slider_range_content_description = 2131821370;

  /**
   * The error-named strings are spread far apart: this field is 2131821389, no_net is 2131821411,
   * request_error is 2131821599 and server_error is 2131821649. None of them can be reached from
   * another by offset.
   */
  public static final int network_error_pls_try_again = 2131821389;

  public static final int no_data = 2131821400;

  public static final int no_more = 2131821409;

  public static final int no_net = 2131821411;

  public static final int open = 2131821451;

  public static final int parse_error = 2131821468;

  public static final int password_toggle_content_description = 2131821473;

  /**
   * The four path_ fields take 2131821474 to 2131821477. Together with
   * password_toggle_content_description at 2131821473, they make five consecutive values.
   */
  public static final int path_password_eye = 2131821474;

  public static final int path_password_eye_mask_strike_through = 2131821475;

  public static final int path_password_eye_mask_visible = 2131821476;

  public static final int path_password_strike_through = 2131821477;

  public static final int request_error = 2131821599;

  public static final int save_successful_at_ = 2131821615;

  public static final int search_menu_title = 2131821620;

  public static final int server_error = 2131821649;

  /**
   * srl_component_falsify and srl_content_empty are 2131821674 and 2131821675.
   * status_bar_notification_info_overflow then skips one value to reach 2131821677.
   */
  public static final int srl_component_falsify = 2131821674;

  public static final int srl_content_empty = 2131821675;

  public static final int status_bar_notification_info_overflow = 2131821677;

  public static final int unknown_error = 2131821792;

  /**
   * This is the highest string ID, 2131821797. Counting from _days at 2131820546, the class spans
   * 1252 values but declares only 122 constants, so most values in that range match no field here.
   */
  public static final int unsupported_view_holder = 2131821797;
}
