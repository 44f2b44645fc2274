/*
 * Maps 130 layout resource names to the integer IDs that Android resource APIs take in place of
 * those names, one public static final int per layout. The class has no methods or mutable state;
 * callers read the fields directly. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it, and changing a value here alone leaves those
 * classes holding the old number until they are recompiled. Values rise strictly in the same order
 * as the alphabetically listed names, but with gaps, so a lookup must go by name and never by
 * arithmetic on a neighbouring ID.
 */
package com.galrovio.video;

/**
 * Being final, the class cannot be subclassed, and every field is static, so reading an ID needs
 * no instance.
 */
public final class R$layout {
  /**
   * This is the lowest value in the table, 2131623936. The abc_ fields that follow each add
   * exactly one, up to abc_tooltip at 2131623963, which makes 28 entries in all.
   */
  public static final int abc_action_bar_title_item = 2131623936;

  public static final int abc_action_bar_up_container = 2131623937;

  public static final int abc_action_menu_item_layout = 2131623938;

  public static final int abc_action_menu_layout = 2131623939;

  public static final int abc_action_mode_bar = 2131623940;

  public static final int abc_action_mode_close_item_material = 2131623941;

  public static final int abc_activity_chooser_view = 2131623942;

  public static final int abc_activity_chooser_view_list_item = 2131623943;

  public static final int abc_alert_dialog_button_bar_material = 2131623944;

  public static final int abc_alert_dialog_material = 2131623945;

  public static final int abc_alert_dialog_title_material = 2131623946;

  public static final int abc_cascading_menu_item_layout = 2131623947;

  public static final int abc_dialog_title_material = 2131623948;

  public static final int abc_expanded_menu_layout = 2131623949;

  public static final int abc_list_menu_item_checkbox = 2131623950;

  public static final int abc_list_menu_item_icon = 2131623951;

  public static final int abc_list_menu_item_layout = 2131623952;

  public static final int abc_list_menu_item_radio = 2131623953;

  public static final int abc_popup_menu_header_item_layout = 2131623954;

  public static final int abc_popup_menu_item_layout = 2131623955;

  public static final int abc_screen_content_include = 2131623956;

  public static final int abc_screen_simple = 2131623957;

  public static final int abc_screen_simple_overlay_action_mode = 2131623958;

  public static final int abc_screen_toolbar = 2131623959;

  public static final int abc_search_dropdown_item_icons_2line = 2131623960;

  public static final int abc_search_view = 2131623961;

  public static final int abc_select_dialog_material = 2131623962;

  public static final int abc_tooltip = 2131623963;

  /**
   * The run breaks here: abc_tooltip is 2131623963 but attr_item is 2131624063, a jump of 100, so
   * no ID can be found by adding one to the field before it.
   */
  public static final int attr_item = 2131624063;

  /**
   * This value, 2131624069, sits 6 above attr_item. The next three fields step by 20, then 1, then
   * 1 (2131624089, 2131624090, 2131624091), so even close neighbours are not evenly spaced.
   */
  public static final int base_dialog_layout = 2131624069;

  public static final int common_toast_layout = 2131624089;

  public static final int content_edit_view = 2131624090;

  public static final int custom_dialog = 2131624091;

  /**
   * custom_dialog is 2131624091 and this field is 2131624093, so one value is skipped. From here
   * the 15 design_ fields rise by one each up to 2131624107, and dialog_bottom_options continues
   * the same run at 2131624108.
   */
  public static final int design_bottom_navigation_item = 2131624093;

  public static final int design_bottom_sheet_dialog = 2131624094;

  public static final int design_layout_snackbar = 2131624095;

  public static final int design_layout_snackbar_include = 2131624096;

  public static final int design_layout_tab_icon = 2131624097;

  public static final int design_layout_tab_text = 2131624098;

  public static final int design_menu_item_action_area = 2131624099;

  public static final int design_navigation_item = 2131624100;

  public static final int design_navigation_item_header = 2131624101;

  public static final int design_navigation_item_separator = 2131624102;

  public static final int design_navigation_item_subheader = 2131624103;

  public static final int design_navigation_menu = 2131624104;

  public static final int design_navigation_menu_item = 2131624105;

  public static final int design_text_input_end_icon = 2131624106;

  public static final int design_text_input_start_icon = 2131624107;

  public static final int dialog_bottom_options = 2131624108;

  /**
   * This is a jump of 12, from 2131624108 to 2131624120, and header_layout below jumps another 59
   * to 2131624179.
   */
  public static final int error_item = 2131624120;

  public static final int header_layout = 2131624179;

  /**
   * The layout_ fields start 43 above header_layout, at 2131624222. The first three are one apart,
   * because their names sort next to each other.
   */
  public static final int layout_big_countdown = 2131624222;

  public static final int layout_complete_cover = 2131624223;

  public static final int layout_controller_cover = 2131624224;

  public static final int layout_countdown = 2131624225;

  /**
   * The run breaks within the layout_ group: layout_countdown is 2131624225 while this field is
   * 2131624227 and layout_gesture_cover is 2131624229, each skipping one value. Code must not
   * assume the cover layouts hold adjacent IDs.
   */
  public static final int layout_error_cover = 2131624227;

  public static final int layout_gesture_cover = 2131624229;

  public static final int layout_loading_cover = 2131624231;

  /**
   * load_more_layout (2131624236), loading_dialog (2131624237) and loading_more_layout
   * (2131624238) have similar names but are three distinct constants one apart, so swapping one
   * name for another selects a different layout.
   */
  public static final int load_more_layout = 2131624236;

  public static final int loading_dialog = 2131624237;

  public static final int loading_more_layout = 2131624238;

  /**
   * The mtrl_ fields form an unbroken run of 28 values, from 2131624262 to
   * mtrl_picker_text_input_date_range at 2131624289, so their order here matches their numeric
   * order one for one.
   */
  public static final int mtrl_alert_dialog = 2131624262;

  public static final int mtrl_alert_dialog_actions = 2131624263;

  public static final int mtrl_alert_dialog_title = 2131624264;

  public static final int mtrl_alert_select_dialog_item = 2131624265;

  public static final int mtrl_alert_select_dialog_multichoice = 2131624266;

  public static final int mtrl_alert_select_dialog_singlechoice = 2131624267;

  public static final int mtrl_calendar_day = 2131624268;

  public static final int mtrl_calendar_day_of_week = 2131624269;

  public static final int mtrl_calendar_days_of_week = 2131624270;

  public static final int mtrl_calendar_horizontal = 2131624271;

  public static final int mtrl_calendar_month = 2131624272;

  public static final int mtrl_calendar_month_labeled = 2131624273;

  public static final int mtrl_calendar_month_navigation = 2131624274;

  public static final int mtrl_calendar_months = 2131624275;

  public static final int mtrl_calendar_vertical = 2131624276;

  public static final int mtrl_calendar_year = 2131624277;

  public static final int mtrl_layout_snackbar = 2131624278;

  public static final int mtrl_layout_snackbar_include = 2131624279;

  public static final int mtrl_picker_actions = 2131624280;

  public static final int mtrl_picker_dialog = 2131624281;

  public static final int mtrl_picker_fullscreen = 2131624282;

  public static final int mtrl_picker_header_dialog = 2131624283;

  public static final int mtrl_picker_header_fullscreen = 2131624284;

  public static final int mtrl_picker_header_selection_text = 2131624285;

  public static final int mtrl_picker_header_title_text = 2131624286;

  public static final int mtrl_picker_header_toggle = 2131624287;

  public static final int mtrl_picker_text_input_date = 2131624288;

  public static final int mtrl_picker_text_input_date_range = 2131624289;

  /**
   * This field starts 6 past the end of the mtrl_ run, at 2131624295, and no_more_item sits 3
   * further on at 2131624298.
   */
  public static final int no_data_item = 2131624295;

  public static final int no_more_item = 2131624298;

  /**
   * The notification_ fields run without a gap from 2131624301 to 2131624315, which is 15 entries
   * one apart in declaration order.
   */
  public static final int notification_action = 2131624301;

  public static final int notification_action_tombstone = 2131624302;

  public static final int notification_media_action = 2131624303;

  public static final int notification_media_cancel_action = 2131624304;

  public static final int notification_template_big_media = 2131624305;

  public static final int notification_template_big_media_custom = 2131624306;

  public static final int notification_template_big_media_narrow = 2131624307;

  public static final int notification_template_big_media_narrow_custom = 2131624308;

  public static final int notification_template_custom_big = 2131624309;

  public static final int notification_template_icon_group = 2131624310;

  public static final int notification_template_lines_media = 2131624311;

  public static final int notification_template_media = 2131624312;

  public static final int notification_template_media_custom = 2131624313;

  public static final int notification_template_part_chronometer = 2131624314;

  public static final int notification_template_part_time = 2131624315;

  /**
   * recyclerview_layout at 2131624366 is 51 above notification_template_part_time, so the IDs here
   * are not packed after the notification run.
   */
  public static final int recyclerview_layout = 2131624366;

  public static final int roundcorner_linearlayout = 2131624376;

  public static final int select_dialog_item_material = 2131624383;

  public static final int select_dialog_multichoice_material = 2131624384;

  public static final int select_dialog_singlechoice_material = 2131624385;

  public static final int single_textview = 2131624393;

  public static final int single_textview_normal = 2131624394;

  public static final int support_simple_spinner_dropdown_item = 2131624401;

  public static final int switch_of_settings_view = 2131624402;

  /**
   * The test_ fields take nine consecutive values, 2131624406 to 2131624414. Like every other
   * field in this class they are plain public constants, and nothing in their type limits where
   * they can be read.
   */
  public static final int test_action_chip = 2131624406;

  public static final int test_chip_zero_corner_radius = 2131624407;

  public static final int test_design_checkbox = 2131624408;

  public static final int test_design_radiobutton = 2131624409;

  public static final int test_reflow_chipgroup = 2131624410;

  public static final int test_toolbar = 2131624411;

  public static final int test_toolbar_custom_background = 2131624412;

  public static final int test_toolbar_elevation = 2131624413;

  public static final int test_toolbar_surface = 2131624414;

  /**
   * The five text_view_ fields take 2131624417 through 2131624421 in a row, leaving out the two
   * values after test_toolbar_surface.
   */
  public static final int text_view_with_line_height_from_appearance = 2131624417;

  public static final int text_view_with_line_height_from_layout = 2131624418;

  public static final int text_view_with_line_height_from_style = 2131624419;

  public static final int text_view_with_theme_line_height = 2131624420;

  public static final int text_view_without_line_height = 2131624421;

  /**
   * This is the last and highest layout ID, 2131624432. A range check between 2131623936 and this
   * value bounds the table, but because of the gaps it does not prove that a given int is one of
   * the 130 entries.
   */
  public static final int unsupported_item = 2131624432;
}
