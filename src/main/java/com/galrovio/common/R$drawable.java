/*
 * Maps each drawable name to a fixed int identifier, held as a public static final field of a
 * final class with no other members. The class carries no state, so callers can read any field at
 * any time with no setup and no call order. Values rise strictly from top to bottom while the
 * names run in alphabetical order, so every value here is distinct and a name's position fixes
 * where its value falls. Because each field is a compile-time constant, Java copies the literal
 * into every class that reads it.
 */
package com.galrovio.common;

/**
 * Declared final, so it cannot be subclassed. The implicit public constructor still compiles, but
 * an instance holds nothing of its own because every member is static. Since the values are
 * inlined, changing one here does not reach classes compiled earlier until those are recompiled
 * too.
 */
public final class R$drawable {
   /**
    * Lowest value in the class. The 86 fields from here through abc_vector_test take consecutive
    * values 2131230746 to 2131230831, since 2131230831 minus 2131230746 is 85.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230746;
   public static final int abc_action_bar_item_background_material = 2131230747;
   public static final int abc_btn_borderless_material = 2131230748;
   public static final int abc_btn_check_material = 2131230749;
   /**
    * A name that is a prefix of another sorts first. abc_btn_check_material is 2131230749, and
    * this longer name follows at 2131230750.
    */
   public static final int abc_btn_check_material_anim = 2131230750;
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230751;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230752;
   public static final int abc_btn_colored_material = 2131230753;
   public static final int abc_btn_default_mtrl_shape = 2131230754;
   public static final int abc_btn_radio_material = 2131230755;
   public static final int abc_btn_radio_material_anim = 2131230756;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230757;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230758;
   /**
    * Numeric suffixes compare as text, not as numbers. 00001 precedes 00012 here only because both
    * strings have the same width, so that '0' is compared against '1'.
    */
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230759;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230760;
   public static final int abc_cab_background_internal_bg = 2131230761;
   public static final int abc_cab_background_top_material = 2131230762;
   public static final int abc_cab_background_top_mtrl_alpha = 2131230763;
   public static final int abc_control_background_material = 2131230764;
   public static final int abc_dialog_material_background = 2131230765;
   public static final int abc_edit_text_material = 2131230766;
   public static final int abc_ic_ab_back_material = 2131230767;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131230768;
   public static final int abc_ic_clear_material = 2131230769;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230770;
   public static final int abc_ic_go_search_api_material = 2131230771;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230772;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131230773;
   public static final int abc_ic_menu_overflow_material = 2131230774;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230775;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230776;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131230777;
   public static final int abc_ic_search_api_material = 2131230778;
   public static final int abc_ic_star_black_16dp = 2131230779;
   public static final int abc_ic_star_black_36dp = 2131230780;
   public static final int abc_ic_star_black_48dp = 2131230781;
   public static final int abc_ic_star_half_black_16dp = 2131230782;
   public static final int abc_ic_star_half_black_36dp = 2131230783;
   public static final int abc_ic_star_half_black_48dp = 2131230784;
   public static final int abc_ic_voice_search_api_material = 2131230785;
   public static final int abc_item_background_holo_dark = 2131230786;
   public static final int abc_item_background_holo_light = 2131230787;
   public static final int abc_list_divider_material = 2131230788;
   public static final int abc_list_divider_mtrl_alpha = 2131230789;
   public static final int abc_list_focused_holo = 2131230790;
   public static final int abc_list_longpressed_holo = 2131230791;
   public static final int abc_list_pressed_holo_dark = 2131230792;
   public static final int abc_list_pressed_holo_light = 2131230793;
   /**
    * Dark variants come before light ones throughout this block because 'd' sorts before 'l'.
    */
   public static final int abc_list_selector_background_transition_holo_dark = 2131230794;
   public static final int abc_list_selector_background_transition_holo_light = 2131230795;
   public static final int abc_list_selector_disabled_holo_dark = 2131230796;
   public static final int abc_list_selector_disabled_holo_light = 2131230797;
   public static final int abc_list_selector_holo_dark = 2131230798;
   public static final int abc_list_selector_holo_light = 2131230799;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230800;
   public static final int abc_popup_background_mtrl_mult = 2131230801;
   public static final int abc_ratingbar_indicator_material = 2131230802;
   public static final int abc_ratingbar_material = 2131230803;
   public static final int abc_ratingbar_small_material = 2131230804;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131230805;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230806;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230807;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131230808;
   public static final int abc_scrubber_track_mtrl_alpha = 2131230809;
   public static final int abc_seekbar_thumb_material = 2131230810;
   public static final int abc_seekbar_tick_mark_material = 2131230811;
   public static final int abc_seekbar_track_material = 2131230812;
   public static final int abc_spinner_mtrl_am_alpha = 2131230813;
   public static final int abc_spinner_textfield_background_material = 2131230814;
   public static final int abc_switch_thumb_material = 2131230815;
   public static final int abc_switch_track_mtrl_alpha = 2131230816;
   public static final int abc_tab_indicator_material = 2131230817;
   public static final int abc_tab_indicator_mtrl_alpha = 2131230818;
   public static final int abc_text_cursor_material = 2131230819;
   public static final int abc_text_select_handle_left_mtrl_dark = 2131230820;
   public static final int abc_text_select_handle_left_mtrl_light = 2131230821;
   public static final int abc_text_select_handle_middle_mtrl_dark = 2131230822;
   public static final int abc_text_select_handle_middle_mtrl_light = 2131230823;
   public static final int abc_text_select_handle_right_mtrl_dark = 2131230824;
   public static final int abc_text_select_handle_right_mtrl_light = 2131230825;
   public static final int abc_textfield_activated_mtrl_alpha = 2131230826;
   public static final int abc_textfield_default_mtrl_alpha = 2131230827;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131230828;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131230829;
   public static final int abc_textfield_search_material = 2131230830;
   /**
    * This is the last value of the first consecutive run. The next field jumps from 2131230831 to
    * 2131230848, a step of 17, so no code may derive one ID by adding an offset to another.
    */
   public static final int abc_vector_test = 2131230831;
   public static final int avd_hide_password = 2131230848;
   public static final int avd_show_password = 2131230849;
   public static final int bg_round_corner = 2131230869;
   /**
    * From here, runs restart in short blocks. 2131230889 to 2131230892 cover the four btn_checkbox
    * fields, then 2131230899 to 2131230902 cover the four btn_radio fields, with a gap of 7
    * between the blocks.
    */
   public static final int btn_checkbox_checked_mtrl = 2131230889;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230890;
   public static final int btn_checkbox_unchecked_mtrl = 2131230891;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230892;
   public static final int btn_radio_off_mtrl = 2131230899;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230900;
   public static final int btn_radio_on_mtrl = 2131230901;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230902;
   public static final int common_dialog_bg = 2131230920;
   public static final int design_bottom_navigation_item_background = 2131230932;
   public static final int design_fab_background = 2131230933;
   public static final int design_ic_visibility = 2131230934;
   public static final int design_ic_visibility_off = 2131230935;
   public static final int design_password_eye = 2131230936;
   public static final int design_snackbar_background = 2131230937;
   /**
    * The seven divider fields hold 2131230942 through 2131230948 consecutively. Within them,
    * divider_horizontal_12dp precedes divider_horizontal_6dp because '1' sorts before '6' as a
    * character.
    */
   public static final int divider_horizontal = 2131230942;
   public static final int divider_horizontal_12dp = 2131230943;
   public static final int divider_horizontal_16dp = 2131230944;
   public static final int divider_horizontal_6dp = 2131230945;
   public static final int divider_horizontal_8dp = 2131230946;
   public static final int divider_vertical_12dp = 2131230947;
   public static final int divider_vertical_8dp = 2131230948;
   /**
    * The value jumps by 106 from divider_vertical_8dp at 2131230948. This is another reason to
    * reach each ID only through its field name.
    */
   public static final int ic_close = 2131231054;
   public static final int ic_close_black = 2131231055;
   public static final int ic_mtrl_checked_circle = 2131231141;
   public static final int ic_mtrl_chip_checked_black = 2131231142;
   public static final int ic_mtrl_chip_checked_circle = 2131231143;
   public static final int ic_mtrl_chip_close_circle = 2131231144;
   public static final int ic_snackbar_done = 2131231267;
   public static final int ic_snackbar_tip = 2131231268;
   public static final int ic_snackbar_warn = 2131231269;
   public static final int img_textbg = 2131231353;
   /**
    * loading takes 2131231395, and loading_00 to loading_06 follow at 2131231396 to 2131231402. So
    * loading_00 equals loading plus 1 and loading_06 equals loading plus 7. That arithmetic holds
    * only for the values as they stand now.
    */
   public static final int loading = 2131231395;
   public static final int loading_00 = 2131231396;
   public static final int loading_01 = 2131231397;
   public static final int loading_02 = 2131231398;
   public static final int loading_03 = 2131231399;
   public static final int loading_04 = 2131231400;
   public static final int loading_05 = 2131231401;
   public static final int loading_06 = 2131231402;
   public static final int material_ic_calendar_black_24dp = 2131231418;
   public static final int material_ic_clear_black_24dp = 2131231419;
   public static final int material_ic_edit_black_24dp = 2131231420;
   public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231421;
   public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231422;
   public static final int material_ic_menu_arrow_down_black_24dp = 2131231423;
   public static final int material_ic_menu_arrow_up_black_24dp = 2131231424;
   /**
    * The material_ and mtrl_ fields sit side by side because 'a' sorts before 't'. The step from
    * 2131231424 to 2131231428 is 4, not 1.
    */
   public static final int mtrl_dialog_background = 2131231428;
   public static final int mtrl_dropdown_arrow = 2131231429;
   public static final int mtrl_ic_arrow_drop_down = 2131231430;
   public static final int mtrl_ic_arrow_drop_up = 2131231431;
   public static final int mtrl_ic_cancel = 2131231432;
   public static final int mtrl_ic_error = 2131231433;
   public static final int mtrl_popupmenu_background = 2131231434;
   public static final int mtrl_popupmenu_background_dark = 2131231435;
   public static final int mtrl_tabs_default_indicator = 2131231436;
   public static final int navigation_empty_icon = 2131231445;
   public static final int no_data = 2131231449;
   /**
    * Twelve consecutive values, 2131231451 through 2131231462, cover the notification fields and
    * notify_panel_notification_icon_bg. notify sorts right after notification because 'i' precedes
    * 'y'.
    */
   public static final int notification_action_background = 2131231451;
   public static final int notification_bg = 2131231452;
   public static final int notification_bg_low = 2131231453;
   public static final int notification_bg_low_normal = 2131231454;
   public static final int notification_bg_low_pressed = 2131231455;
   public static final int notification_bg_normal = 2131231456;
   public static final int notification_bg_normal_pressed = 2131231457;
   public static final int notification_icon_background = 2131231458;
   public static final int notification_template_icon_bg = 2131231459;
   public static final int notification_template_icon_low_bg = 2131231460;
   public static final int notification_tile_bg = 2131231461;
   public static final int notify_panel_notification_icon_bg = 2131231462;
   /**
    * After 2131231462 the sequence skips 58 to reach 2131231520.
    */
   public static final int request_error = 2131231520;
   public static final int selector_text_color = 2131231531;
   public static final int selector_text_color_accent = 2131231532;
   public static final int shadow_mask_white = 2131231539;
   public static final int test_custom_background = 2131231573;
   public static final int toast_ic_fail = 2131231585;
   public static final int toast_ic_success = 2131231586;
   public static final int tooltip_frame_dark = 2131231587;
   /**
    * Highest value in the class, 2131231588. The span from the first field is 842, though only 168
    * fields are declared.
    */
   public static final int tooltip_frame_light = 2131231588;
}
