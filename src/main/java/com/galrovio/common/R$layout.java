/*
 * Maps layout resource names to their int IDs, one public static final constant per layout. Each
 * constant carries the LayoutRes annotation, so lint can flag an int of another resource type
 * passed where a layout ID is expected. The class holds no state or behavior beyond these
 * constants, and nothing in it needs an order of calls. Because each value is a compile-time
 * constant, javac copies it into every class that reads it, so a changed value only reaches those
 * callers once they are recompiled against this class.
 */
package com.galrovio.common;

import androidx.annotation.LayoutRes;

/**
 * The class is final and has only static fields, so it serves as a namespace. The constants are
 * listed in name order, and their values rise in that same order, from 2131623936 up to
 * 2131624432.
 */
public final class R$layout {
    /**
     * The 28 constants from here through abc_tooltip run one apart, 2131623936 to 2131623963. The
     * next one, attr_item, jumps to 2131624063, so code must never derive one layout ID by adding
     * an offset to another.
     */
    @LayoutRes
    public static final int abc_action_bar_title_item = 2131623936;
    @LayoutRes
    public static final int abc_action_bar_up_container = 2131623937;
    @LayoutRes
    public static final int abc_action_menu_item_layout = 2131623938;
    @LayoutRes
    public static final int abc_action_menu_layout = 2131623939;
    @LayoutRes
    public static final int abc_action_mode_bar = 2131623940;
    @LayoutRes
    public static final int abc_action_mode_close_item_material = 2131623941;
    @LayoutRes
    public static final int abc_activity_chooser_view = 2131623942;
    @LayoutRes
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    @LayoutRes
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    @LayoutRes
    public static final int abc_alert_dialog_material = 2131623945;
    @LayoutRes
    public static final int abc_alert_dialog_title_material = 2131623946;
    @LayoutRes
    public static final int abc_cascading_menu_item_layout = 2131623947;
    @LayoutRes
    public static final int abc_dialog_title_material = 2131623948;
    @LayoutRes
    public static final int abc_expanded_menu_layout = 2131623949;
    @LayoutRes
    public static final int abc_list_menu_item_checkbox = 2131623950;
    @LayoutRes
    public static final int abc_list_menu_item_icon = 2131623951;
    @LayoutRes
    public static final int abc_list_menu_item_layout = 2131623952;
    @LayoutRes
    public static final int abc_list_menu_item_radio = 2131623953;
    @LayoutRes
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    @LayoutRes
    public static final int abc_popup_menu_item_layout = 2131623955;
    @LayoutRes
    public static final int abc_screen_content_include = 2131623956;
    @LayoutRes
    public static final int abc_screen_simple = 2131623957;
    @LayoutRes
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    @LayoutRes
    public static final int abc_screen_toolbar = 2131623959;
    @LayoutRes
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    @LayoutRes
    public static final int abc_search_view = 2131623961;
    @LayoutRes
    public static final int abc_select_dialog_material = 2131623962;
    @LayoutRes
    public static final int abc_tooltip = 2131623963;
    /**
     * attr_item, base_dialog_layout and common_toast_layout sit 6 and 20 apart (2131624063,
     * 2131624069, 2131624089), so a loop over a value range would hit numbers that no constant in
     * this class names.
     */
    @LayoutRes
    public static final int attr_item = 2131624063;
    @LayoutRes
    public static final int base_dialog_layout = 2131624069;
    @LayoutRes
    public static final int common_toast_layout = 2131624089;
    @LayoutRes
    public static final int content_edit_view = 2131624090;
    @LayoutRes
    public static final int custom_dialog = 2131624091;
    /**
     * design_bottom_navigation_item through dialog_bottom_options form a run of 16 values,
     * 2131624093 to 2131624108, while custom_dialog just before it is 2131624091, two below the
     * start of the run.
     */
    @LayoutRes
    public static final int design_bottom_navigation_item = 2131624093;
    @LayoutRes
    public static final int design_bottom_sheet_dialog = 2131624094;
    @LayoutRes
    public static final int design_layout_snackbar = 2131624095;
    @LayoutRes
    public static final int design_layout_snackbar_include = 2131624096;
    @LayoutRes
    public static final int design_layout_tab_icon = 2131624097;
    @LayoutRes
    public static final int design_layout_tab_text = 2131624098;
    @LayoutRes
    public static final int design_menu_item_action_area = 2131624099;
    @LayoutRes
    public static final int design_navigation_item = 2131624100;
    @LayoutRes
    public static final int design_navigation_item_header = 2131624101;
    @LayoutRes
    public static final int design_navigation_item_separator = 2131624102;
    @LayoutRes
    public static final int design_navigation_item_subheader = 2131624103;
    @LayoutRes
    public static final int design_navigation_menu = 2131624104;
    @LayoutRes
    public static final int design_navigation_menu_item = 2131624105;
    @LayoutRes
    public static final int design_text_input_end_icon = 2131624106;
    @LayoutRes
    public static final int design_text_input_start_icon = 2131624107;
    @LayoutRes
    public static final int dialog_bottom_options = 2131624108;
    @LayoutRes
    public static final int error_item = 2131624120;
    @LayoutRes
    public static final int header_layout = 2131624179;
    /**
     * layout_big_countdown (2131624222) and layout_countdown (2131624225) are distinct layouts.
     * Swapping the two constants still compiles, and the annotation check cannot catch it, since
     * both carry the same LayoutRes mark.
     */
    @LayoutRes
    public static final int layout_big_countdown = 2131624222;
    @LayoutRes
    public static final int layout_countdown = 2131624225;
    /**
     * load_more_layout (2131624236) and loading_more_layout (2131624238) differ only by the ing,
     * with loading_dialog between them at 2131624237. Each names its own layout, so check the
     * exact name when editing a caller.
     */
    @LayoutRes
    public static final int load_more_layout = 2131624236;
    @LayoutRes
    public static final int loading_dialog = 2131624237;
    @LayoutRes
    public static final int loading_more_layout = 2131624238;
    /**
     * The 28 mtrl_ constants run one apart, from 2131624262 to 2131624289. mtrl_calendar_month
     * (2131624272) and mtrl_calendar_months (2131624275) are separate entries despite their
     * near-identical names.
     */
    @LayoutRes
    public static final int mtrl_alert_dialog = 2131624262;
    @LayoutRes
    public static final int mtrl_alert_dialog_actions = 2131624263;
    @LayoutRes
    public static final int mtrl_alert_dialog_title = 2131624264;
    @LayoutRes
    public static final int mtrl_alert_select_dialog_item = 2131624265;
    @LayoutRes
    public static final int mtrl_alert_select_dialog_multichoice = 2131624266;
    @LayoutRes
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624267;
    @LayoutRes
    public static final int mtrl_calendar_day = 2131624268;
    @LayoutRes
    public static final int mtrl_calendar_day_of_week = 2131624269;
    @LayoutRes
    public static final int mtrl_calendar_days_of_week = 2131624270;
    @LayoutRes
    public static final int mtrl_calendar_horizontal = 2131624271;
    @LayoutRes
    public static final int mtrl_calendar_month = 2131624272;
    @LayoutRes
    public static final int mtrl_calendar_month_labeled = 2131624273;
    @LayoutRes
    public static final int mtrl_calendar_month_navigation = 2131624274;
    @LayoutRes
    public static final int mtrl_calendar_months = 2131624275;
    @LayoutRes
    public static final int mtrl_calendar_vertical = 2131624276;
    @LayoutRes
    public static final int mtrl_calendar_year = 2131624277;
    @LayoutRes
    public static final int mtrl_layout_snackbar = 2131624278;
    @LayoutRes
    public static final int mtrl_layout_snackbar_include = 2131624279;
    @LayoutRes
    public static final int mtrl_picker_actions = 2131624280;
    @LayoutRes
    public static final int mtrl_picker_dialog = 2131624281;
    @LayoutRes
    public static final int mtrl_picker_fullscreen = 2131624282;
    @LayoutRes
    public static final int mtrl_picker_header_dialog = 2131624283;
    @LayoutRes
    public static final int mtrl_picker_header_fullscreen = 2131624284;
    @LayoutRes
    public static final int mtrl_picker_header_selection_text = 2131624285;
    @LayoutRes
    public static final int mtrl_picker_header_title_text = 2131624286;
    @LayoutRes
    public static final int mtrl_picker_header_toggle = 2131624287;
    @LayoutRes
    public static final int mtrl_picker_text_input_date = 2131624288;
    @LayoutRes
    public static final int mtrl_picker_text_input_date_range = 2131624289;
    /**
     * no_data_item (2131624295) and no_more_item (2131624298) are separate IDs three apart, each
     * standing for its own layout.
     */
    @LayoutRes
    public static final int no_data_item = 2131624295;
    @LayoutRes
    public static final int no_more_item = 2131624298;
    /**
     * The 15 notification_ constants are consecutive, from 2131624301 to 2131624315.
     */
    @LayoutRes
    public static final int notification_action = 2131624301;
    @LayoutRes
    public static final int notification_action_tombstone = 2131624302;
    @LayoutRes
    public static final int notification_media_action = 2131624303;
    @LayoutRes
    public static final int notification_media_cancel_action = 2131624304;
    @LayoutRes
    public static final int notification_template_big_media = 2131624305;
    @LayoutRes
    public static final int notification_template_big_media_custom = 2131624306;
    @LayoutRes
    public static final int notification_template_big_media_narrow = 2131624307;
    @LayoutRes
    public static final int notification_template_big_media_narrow_custom = 2131624308;
    @LayoutRes
    public static final int notification_template_custom_big = 2131624309;
    @LayoutRes
    public static final int notification_template_icon_group = 2131624310;
    @LayoutRes
    public static final int notification_template_lines_media = 2131624311;
    @LayoutRes
    public static final int notification_template_media = 2131624312;
    @LayoutRes
    public static final int notification_template_media_custom = 2131624313;
    @LayoutRes
    public static final int notification_template_part_chronometer = 2131624314;
    @LayoutRes
    public static final int notification_template_part_time = 2131624315;
    @LayoutRes
    public static final int recyclerview_layout = 2131624366;
    @LayoutRes
    public static final int roundcorner_linearlayout = 2131624376;
    @LayoutRes
    public static final int select_dialog_item_material = 2131624383;
    @LayoutRes
    public static final int select_dialog_multichoice_material = 2131624384;
    @LayoutRes
    public static final int select_dialog_singlechoice_material = 2131624385;
    /**
     * single_textview (2131624393) and single_textview_normal (2131624394) differ by 1 and share a
     * name prefix. Refer to them by constant, never by the raw number, since the numbers carry no
     * meaning of their own.
     */
    @LayoutRes
    public static final int single_textview = 2131624393;
    @LayoutRes
    public static final int single_textview_normal = 2131624394;
    @LayoutRes
    public static final int support_simple_spinner_dropdown_item = 2131624401;
    @LayoutRes
    public static final int switch_of_settings_view = 2131624402;
    /**
     * The nine test_ constants run from 2131624406 to 2131624414 and sit beside the other layouts
     * in the same class. The name prefix is the only thing that sets them apart.
     */
    @LayoutRes
    public static final int test_action_chip = 2131624406;
    @LayoutRes
    public static final int test_chip_zero_corner_radius = 2131624407;
    @LayoutRes
    public static final int test_design_checkbox = 2131624408;
    @LayoutRes
    public static final int test_design_radiobutton = 2131624409;
    @LayoutRes
    public static final int test_reflow_chipgroup = 2131624410;
    @LayoutRes
    public static final int test_toolbar = 2131624411;
    @LayoutRes
    public static final int test_toolbar_custom_background = 2131624412;
    @LayoutRes
    public static final int test_toolbar_elevation = 2131624413;
    @LayoutRes
    public static final int test_toolbar_surface = 2131624414;
    /**
     * The five text_view_ IDs, 2131624417 to 2131624421, differ only in how their names say line
     * height is supplied. Nothing in this class ties them to that behavior.
     */
    @LayoutRes
    public static final int text_view_with_line_height_from_appearance = 2131624417;
    @LayoutRes
    public static final int text_view_with_line_height_from_layout = 2131624418;
    @LayoutRes
    public static final int text_view_with_line_height_from_style = 2131624419;
    @LayoutRes
    public static final int text_view_with_theme_line_height = 2131624420;
    @LayoutRes
    public static final int text_view_without_line_height = 2131624421;
    /**
     * unsupported_item holds the highest layout value, 2131624432, and closes the list.
     */
    @LayoutRes
    public static final int unsupported_item = 2131624432;
}
