/*
 * Holds Android color resource identifiers as 471 public static final int constants in a final
 * class, one per named color. Each value packs the package byte 0x7f, the type byte 0x06 and a
 * 16-bit entry index. The indices run from 0x0000 to 0x01d6 with no gaps, in the order of the
 * names sorted by character code. An identifier is not a color: Android's resource lookups resolve
 * it to the actual color at run time. Nothing here runs or changes state, and each field is a
 * compile-time constant, so any class that reads one copies the number into its own code.
 */
package com.galrovio.rastar;

/**
 * Only static constants live here, so nothing needs an instance, and final blocks subclassing.
 * Java folds a reference such as R$color.white into the literal 0x7f0601d3 wherever it appears. A
 * class that reads these fields therefore keeps the numbers it was built with until it is
 * recompiled, even if the values here change.
 */
public final class R$color {
    /**
     * Entry index 0. It sorts first because the ordering compares character codes, and uppercase S
     * (0x53) is below every lowercase letter. So it comes before abc_, whose a is 0x61, although a
     * case-insensitive order would put it near the end.
     */
    public static final int Selected_background_color = 0x7f060000;
    /**
     * Each value is 0x7f060000 plus the name's position in sorted order, so position 1 gives
     * 0x7f060001. The entry field is 16 bits wide, so the type byte 0x06 stays untouched for up to
     * 65536 colors.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
    public static final int abc_btn_colored_text_material = 0x7f060004;
    public static final int abc_color_highlight_material = 0x7f060005;
    public static final int abc_decor_view_status_guard = 0x7f060006;
    public static final int abc_decor_view_status_guard_light = 0x7f060007;
    public static final int abc_hint_foreground_material_dark = 0x7f060008;
    public static final int abc_hint_foreground_material_light = 0x7f060009;
    /**
     * Names that share a prefix are split at the first differing character. disable_only sorts
     * before material because d comes before m, so the disable_only pair takes 0x0a and 0x0b,
     * ahead of the plain material pair at 0x0c and 0x0d.
     */
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;
    public static final int abc_primary_text_material_dark = 0x7f06000c;
    public static final int abc_primary_text_material_light = 0x7f06000d;
    /**
     * A name that is a prefix of another sorts first. abc_search_url_text therefore takes 0x0e,
     * and its longer siblings _normal, _pressed and _selected follow at 0x0f to 0x11 in the letter
     * order n, p, s.
     */
    public static final int abc_search_url_text = 0x7f06000e;
    public static final int abc_search_url_text_normal = 0x7f06000f;
    public static final int abc_search_url_text_pressed = 0x7f060010;
    public static final int abc_search_url_text_selected = 0x7f060011;
    public static final int abc_secondary_text_material_dark = 0x7f060012;
    public static final int abc_secondary_text_material_light = 0x7f060013;
    public static final int abc_tint_btn_checkable = 0x7f060014;
    public static final int abc_tint_default = 0x7f060015;
    public static final int abc_tint_edittext = 0x7f060016;
    public static final int abc_tint_seek_thumb = 0x7f060017;
    public static final int abc_tint_spinner = 0x7f060018;
    public static final int abc_tint_switch_track = 0x7f060019;
    /**
     * accent_ follows every abc_ name because the second letters b and c decide it. Entry 0x1a is
     * 26 in decimal, so this is the 27th name counting from entry 0.
     */
    public static final int accent_material_dark = 0x7f06001a;
    public static final int accent_material_light = 0x7f06001b;
    public static final int active_secret_bg = 0x7f06001c;
    public static final int alpha_50_black = 0x7f06001d;
    public static final int alpha_50_white = 0x7f06001e;
    public static final int alpha_66_black = 0x7f06001f;
    public static final int alpha_80_black = 0x7f060020;
    /**
     * alpha_ comes before androidx_ because l (0x6c) is below n (0x6e) at the second character.
     * That places this name at entry 0x21, which is 33 in decimal.
     */
    public static final int androidx_core_ripple_material_light = 0x7f060021;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060022;
    public static final int app_shimmer_color = 0x7f060023;
    public static final int assets_increase_color = 0x7f060024;
    public static final int attention_pop_item_text_color = 0x7f060025;
    public static final int background_floating_material_dark = 0x7f060026;
    public static final int background_floating_material_light = 0x7f060027;
    /**
     * The three background_ names before the material pair are ordered by the letter after the
     * underscore: floating (f), light (l), then material (m). Their values are 0x26 through 0x2a.
     */
    public static final int background_light_dark = 0x7f060028;
    public static final int background_material_dark = 0x7f060029;
    public static final int background_material_light = 0x7f06002a;
    public static final int bg_black = 0x7f06002b;
    public static final int bg_buy = 0x7f06002c;
    public static final int bg_color = 0x7f06002d;
    public static final int bg_count_down = 0x7f06002e;
    public static final int bg_mission_task_coin = 0x7f06002f;
    public static final int bg_mission_task_of_members_value = 0x7f060030;
    public static final int bg_ship_exchane = 0x7f060031;
    public static final int bg_ship_txt = 0x7f060032;
    public static final int bg_txt_mall_level = 0x7f060033;
    /**
     * The value 0x7f060034 is only an identifier and has to be resolved through Android resources
     * to get a color. black sorts after every bg_ name because l (0x6c) follows g (0x67) at the
     * second character, and it lands at entry 52.
     */
    public static final int black = 0x7f060034;
    public static final int boss_blood_volume = 0x7f060035;
    public static final int boss_blood_volume_bg = 0x7f060036;
    public static final int box_open_bt_text_color = 0x7f060037;
    public static final int bp_box_count_bg = 0x7f060038;
    public static final int bp_save_icon_bg = 0x7f060039;
    public static final int bp_upgrade_icon_bg = 0x7f06003a;
    public static final int bright_foreground_disabled_material_dark = 0x7f06003b;
    public static final int bright_foreground_disabled_material_light = 0x7f06003c;
    public static final int bright_foreground_inverse_material_dark = 0x7f06003d;
    public static final int bright_foreground_inverse_material_light = 0x7f06003e;
    public static final int bright_foreground_material_dark = 0x7f06003f;
    public static final int bright_foreground_material_light = 0x7f060040;
    /**
     * Capitals sort before the underscore: B (0x42) and T (0x54) are both below _ (0x5f). So
     * buttonBg takes 0x41 and buttonTextColor takes 0x42, ahead of button_bg_light at 0x43 and the
     * button_material pair after it.
     */
    public static final int buttonBg = 0x7f060041;
    public static final int buttonTextColor = 0x7f060042;
    public static final int button_bg_light = 0x7f060043;
    public static final int button_material_dark = 0x7f060044;
    public static final int button_material_light = 0x7f060045;
    /**
     * The five numbered camp_detail_button_color_ names take 0x46 to 0x4a in digit order.
     * camp_detail_crown_color follows at 0x4b because c in crown sorts after b in button.
     */
    public static final int camp_detail_button_color_1 = 0x7f060046;
    public static final int camp_detail_button_color_2 = 0x7f060047;
    public static final int camp_detail_button_color_3 = 0x7f060048;
    public static final int camp_detail_button_color_4 = 0x7f060049;
    public static final int camp_detail_button_color_5 = 0x7f06004a;
    public static final int camp_detail_crown_color = 0x7f06004b;
    public static final int cancel_color = 0x7f06004c;
    public static final int cardview_dark_background = 0x7f06004d;
    public static final int cardview_light_background = 0x7f06004e;
    public static final int cardview_shadow_end_color = 0x7f06004f;
    public static final int cardview_shadow_start_color = 0x7f060050;
    public static final int category_item_text_color = 0x7f060051;
    public static final int challengr_buttion_color_1 = 0x7f060052;
    public static final int challengr_buttion_color_2 = 0x7f060053;
    public static final int character_blood_volume = 0x7f060054;
    public static final int character_blood_volume_bg = 0x7f060055;
    public static final int checkbox_themeable_attribute_color = 0x7f060056;
    /**
     * checked (0x57) comes before checked_text_color (0x58) because it is the shorter name and a
     * prefix of the longer one.
     */
    public static final int checked = 0x7f060057;
    public static final int checked_text_color = 0x7f060058;
    /**
     * The color* camel-case run is ordered by the capital after "color": A, C, P, P, S, T, T.
     * colorPrimary precedes colorPrimaryDark as its prefix, and colorToolbarText precedes
     * colorTransparent because o is below r. The run ends at 0x5f, and comment_bg follows at 0x60
     * because l comes before m.
     */
    public static final int colorAccent = 0x7f060059;
    public static final int colorControlActivated = 0x7f06005a;
    public static final int colorPrimary = 0x7f06005b;
    public static final int colorPrimaryDark = 0x7f06005c;
    public static final int colorSplashBackground = 0x7f06005d;
    public static final int colorToolbarText = 0x7f06005e;
    public static final int colorTransparent = 0x7f06005f;
    public static final int comment_bg = 0x7f060060;
    public static final int comment_hint_color = 0x7f060061;
    public static final int commenter_profile_background_color = 0x7f060062;
    public static final int common_bg = 0x7f060063;
    public static final int conform_color = 0x7f060064;
    public static final int controller_bg_dark = 0x7f060065;
    public static final int controller_bg_light = 0x7f060066;
    public static final int dark_transparent = 0x7f060067;
    /**
     * The default* names take 0x68 to 0x6b after dark_transparent, because e follows a at the
     * second character. Among them, the capitals D, H, L and M set the order.
     */
    public static final int defaultDivisionLine = 0x7f060068;
    public static final int defaultHintText = 0x7f060069;
    public static final int defaultLinkText = 0x7f06006a;
    public static final int defaultMainText = 0x7f06006b;
    /**
     * design_bottom_ precedes design_box_ because, after the shared "bo", t comes before x. This
     * starts the design_ block at 0x6c.
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f06006c;
    public static final int design_box_stroke_color = 0x7f06006d;
    public static final int design_dark_default_color_background = 0x7f06006e;
    public static final int design_dark_default_color_error = 0x7f06006f;
    public static final int design_dark_default_color_on_background = 0x7f060070;
    public static final int design_dark_default_color_on_error = 0x7f060071;
    public static final int design_dark_default_color_on_primary = 0x7f060072;
    public static final int design_dark_default_color_on_secondary = 0x7f060073;
    public static final int design_dark_default_color_on_surface = 0x7f060074;
    public static final int design_dark_default_color_primary = 0x7f060075;
    public static final int design_dark_default_color_primary_dark = 0x7f060076;
    public static final int design_dark_default_color_primary_variant = 0x7f060077;
    public static final int design_dark_default_color_secondary = 0x7f060078;
    public static final int design_dark_default_color_secondary_variant = 0x7f060079;
    public static final int design_dark_default_color_surface = 0x7f06007a;
    /**
     * design_default_ follows design_dark_default_ because e comes after a. The two parallel
     * groups of thirteen names therefore take 0x6e to 0x7a and 0x7b to 0x87, with matching
     * suffixes in the same relative order.
     */
    public static final int design_default_color_background = 0x7f06007b;
    public static final int design_default_color_error = 0x7f06007c;
    public static final int design_default_color_on_background = 0x7f06007d;
    public static final int design_default_color_on_error = 0x7f06007e;
    public static final int design_default_color_on_primary = 0x7f06007f;
    public static final int design_default_color_on_secondary = 0x7f060080;
    public static final int design_default_color_on_surface = 0x7f060081;
    public static final int design_default_color_primary = 0x7f060082;
    public static final int design_default_color_primary_dark = 0x7f060083;
    public static final int design_default_color_primary_variant = 0x7f060084;
    public static final int design_default_color_secondary = 0x7f060085;
    public static final int design_default_color_secondary_variant = 0x7f060086;
    public static final int design_default_color_surface = 0x7f060087;
    public static final int design_error = 0x7f060088;
    /**
     * The three shadow names are ordered by their letters e, m, s alone (end 0x89, mid 0x8a, start
     * 0x8b). The stroke names that follow are ordered by end before top and inner before outer.
     */
    public static final int design_fab_shadow_end_color = 0x7f060089;
    public static final int design_fab_shadow_mid_color = 0x7f06008a;
    public static final int design_fab_shadow_start_color = 0x7f06008b;
    public static final int design_fab_stroke_end_inner_color = 0x7f06008c;
    public static final int design_fab_stroke_end_outer_color = 0x7f06008d;
    public static final int design_fab_stroke_top_inner_color = 0x7f06008e;
    public static final int design_fab_stroke_top_outer_color = 0x7f06008f;
    public static final int design_icon_tint = 0x7f060090;
    public static final int design_snackbar_background_color = 0x7f060091;
    public static final int detail = 0x7f060092;
    public static final int dim_foreground_disabled_material_dark = 0x7f060093;
    public static final int dim_foreground_disabled_material_light = 0x7f060094;
    public static final int dim_foreground_material_dark = 0x7f060095;
    public static final int dim_foreground_material_light = 0x7f060096;
    public static final int disabled_color = 0x7f060097;
    /**
     * divide_color (0x98) is a prefix of divide_color2 (0x99), so it comes first. Any further
     * suffix would sort after both.
     */
    public static final int divide_color = 0x7f060098;
    public static final int divide_color2 = 0x7f060099;
    public static final int download_color = 0x7f06009a;
    public static final int dungeon_bg = 0x7f06009b;
    public static final int edit_base_line_color = 0x7f06009c;
    /**
     * Digits compare as characters, not numbers. _1 takes 0x9d, _10 takes 0x9e because it extends
     * _1, and _7 takes 0x9f because 7 follows 1 at the first digit.
     */
    public static final int emui_color_gray_1 = 0x7f06009d;
    public static final int emui_color_gray_10 = 0x7f06009e;
    public static final int emui_color_gray_7 = 0x7f06009f;
    public static final int enable_button_text_color = 0x7f0600a0;
    public static final int enable_button_text_color_2 = 0x7f0600a1;
    public static final int error_color_material_dark = 0x7f0600a2;
    public static final int error_color_material_light = 0x7f0600a3;
    /**
     * 0x7f0600a4 splits into package 0x7f, type 0x06 and entry 0x00a4. That entry is 164 in
     * decimal, matching its place as the 165th name counting from entry 0.
     */
    public static final int file_length = 0x7f0600a4;
    public static final int flag_color = 0x7f0600a5;
    public static final int focus_text_color = 0x7f0600a6;
    public static final int focus_text_color2 = 0x7f0600a7;
    public static final int foreground_material_dark = 0x7f0600a8;
    public static final int foreground_material_light = 0x7f0600a9;
    public static final int forge_equip_result = 0x7f0600aa;
    public static final int forward_bg = 0x7f0600ab;
    public static final int game_island_progress_bg = 0x7f0600ac;
    public static final int game_island_progress_color = 0x7f0600ad;
    public static final int game_island_progress_reward_color = 0x7f0600ae;
    /**
     * Longer names that extend game_status_button_color follow it at 0xb0 and 0xb1, before
     * _disable_ starts at 0xb2, since c comes before d. The _exception_, _install_, _progress_ and
     * _reservation names then fill 0xb5 to 0xbb in letter order.
     */
    public static final int game_status_button_color = 0x7f0600af;
    public static final int game_status_button_color_light1 = 0x7f0600b0;
    public static final int game_status_button_color_txt_light1 = 0x7f0600b1;
    public static final int game_status_button_disable_color = 0x7f0600b2;
    public static final int game_status_button_disable_color_light1 = 0x7f0600b3;
    public static final int game_status_button_disable_color_txt_light1 = 0x7f0600b4;
    public static final int game_status_button_exception_color_light1 = 0x7f0600b5;
    public static final int game_status_button_exception_color_txt_light1 = 0x7f0600b6;
    public static final int game_status_button_install_color = 0x7f0600b7;
    public static final int game_status_button_install_color_light1 = 0x7f0600b8;
    public static final int game_status_button_install_color_txt_light1 = 0x7f0600b9;
    public static final int game_status_button_progress_color = 0x7f0600ba;
    public static final int game_status_button_reservation = 0x7f0600bb;
    public static final int gender_item_text_color = 0x7f0600bc;
    public static final int gold_deep = 0x7f0600bd;
    public static final int gold_light = 0x7f0600be;
    public static final int half_black = 0x7f0600bf;
    public static final int highlighted_text_material_dark = 0x7f0600c0;
    public static final int highlighted_text_material_light = 0x7f0600c1;
    public static final int hint_color = 0x7f0600c2;
    public static final int home_tab_text_color = 0x7f0600c3;
    public static final int invitation_dialog_color = 0x7f0600c4;
    public static final int island_name = 0x7f0600c5;
    public static final int label = 0x7f0600c6;
    public static final int light_transparent = 0x7f0600c7;
    public static final int link_color = 0x7f0600c8;
    public static final int logout_bt_bg_color = 0x7f0600c9;
    public static final int map_bg = 0x7f0600ca;
    /**
     * The numeric suffixes 800, 900 and 950 happen to be three characters each, so character order
     * matches numeric order here: 0xcb, 0xcc, 0xcd.
     */
    public static final int material_blue_grey_800 = 0x7f0600cb;
    public static final int material_blue_grey_900 = 0x7f0600cc;
    public static final int material_blue_grey_950 = 0x7f0600cd;
    public static final int material_deep_teal_200 = 0x7f0600ce;
    public static final int material_deep_teal_500 = 0x7f0600cf;
    /**
     * Character order puts _50 (0xd2) after _300 (0xd1), because 5 follows 3 at the first digit.
     * _100, _300, _50, _600, _800, _850 and _900 fill 0xd0 through 0xd6.
     */
    public static final int material_grey_100 = 0x7f0600d0;
    public static final int material_grey_300 = 0x7f0600d1;
    public static final int material_grey_50 = 0x7f0600d2;
    public static final int material_grey_600 = 0x7f0600d3;
    public static final int material_grey_800 = 0x7f0600d4;
    public static final int material_grey_850 = 0x7f0600d5;
    public static final int material_grey_900 = 0x7f0600d6;
    public static final int material_on_background_disabled = 0x7f0600d7;
    public static final int material_on_background_emphasis_high_type = 0x7f0600d8;
    public static final int material_on_background_emphasis_medium = 0x7f0600d9;
    public static final int material_on_primary_disabled = 0x7f0600da;
    public static final int material_on_primary_emphasis_high_type = 0x7f0600db;
    public static final int material_on_primary_emphasis_medium = 0x7f0600dc;
    public static final int material_on_surface_disabled = 0x7f0600dd;
    public static final int material_on_surface_emphasis_high_type = 0x7f0600de;
    public static final int material_on_surface_emphasis_medium = 0x7f0600df;
    public static final int material_on_surface_stroke = 0x7f0600e0;
    public static final int material_slider_active_tick_marks_color = 0x7f0600e1;
    public static final int material_slider_active_track_color = 0x7f0600e2;
    public static final int material_slider_halo_color = 0x7f0600e3;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0600e4;
    public static final int material_slider_inactive_track_color = 0x7f0600e5;
    public static final int material_slider_thumb_color = 0x7f0600e6;
    public static final int medal_bg_color = 0x7f0600e7;
    public static final int medal_disable_foreground = 0x7f0600e8;
    public static final int medal_stroke_color = 0x7f0600e9;
    /**
     * member_level_text_be_gray and its _1 extension (0xea, 0xeb) come before
     * member_level_text_gray (0xec), because b comes before g after the shared prefix.
     */
    public static final int member_level_text_be_gray = 0x7f0600ea;
    public static final int member_level_text_be_gray_1 = 0x7f0600eb;
    public static final int member_level_text_gray = 0x7f0600ec;
    public static final int member_main_color = 0x7f0600ed;
    public static final int member_rights_disable_foreground = 0x7f0600ee;
    public static final int member_rights_text_receive = 0x7f0600ef;
    public static final int member_text_inactivated = 0x7f0600f0;
    public static final int member_text_origin = 0x7f0600f1;
    public static final int member_text_origin_light = 0x7f0600f2;
    /**
     * Every member_ name comes before members_ because the underscore (0x5f) is below s (0x73). So
     * members_1 and members_2 take 0xf3 and 0xf4, after member_text_origin_light.
     */
    public static final int members_1 = 0x7f0600f3;
    public static final int members_2 = 0x7f0600f4;
    public static final int merge_dialog_text_color = 0x7f0600f5;
    public static final int mid_grey = 0x7f0600f6;
    public static final int minor1 = 0x7f0600f7;
    public static final int minor2 = 0x7f0600f8;
    public static final int mission_progress_bg_color = 0x7f0600f9;
    public static final int mission_progress_color = 0x7f0600fa;
    /**
     * most_ precedes mtrl_ because o (0x6f) is below t (0x74) at the second character. The mtrl_
     * block begins at 0xfc.
     */
    public static final int most_recommend_rating = 0x7f0600fb;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0600fc;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0600fd;
    public static final int mtrl_bottom_nav_item_tint = 0x7f0600fe;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f0600ff;
    /**
     * Entry 0x100 (256) is the first to use the upper byte of the 16-bit entry field. The value
     * steps from 0x7f0600ff to 0x7f060100, and the type byte 0x06 does not change.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f060100;
    public static final int mtrl_btn_ripple_color = 0x7f060101;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060102;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060103;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060104;
    public static final int mtrl_btn_text_color_disabled = 0x7f060105;
    public static final int mtrl_btn_text_color_selector = 0x7f060106;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060107;
    public static final int mtrl_calendar_item_stroke_color = 0x7f060108;
    public static final int mtrl_calendar_selected_range = 0x7f060109;
    public static final int mtrl_card_view_foreground = 0x7f06010a;
    public static final int mtrl_card_view_ripple = 0x7f06010b;
    public static final int mtrl_chip_background_color = 0x7f06010c;
    public static final int mtrl_chip_close_icon_tint = 0x7f06010d;
    public static final int mtrl_chip_ripple_color = 0x7f06010e;
    public static final int mtrl_chip_surface_color = 0x7f06010f;
    public static final int mtrl_chip_text_color = 0x7f060110;
    public static final int mtrl_choice_chip_background_color = 0x7f060111;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060112;
    public static final int mtrl_choice_chip_text_color = 0x7f060113;
    public static final int mtrl_error = 0x7f060114;
    public static final int mtrl_fab_bg_color_selector = 0x7f060115;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060116;
    public static final int mtrl_fab_ripple_color = 0x7f060117;
    public static final int mtrl_filled_background_color = 0x7f060118;
    public static final int mtrl_filled_icon_tint = 0x7f060119;
    public static final int mtrl_filled_stroke_color = 0x7f06011a;
    public static final int mtrl_indicator_text_color = 0x7f06011b;
    public static final int mtrl_navigation_item_background_color = 0x7f06011c;
    public static final int mtrl_navigation_item_icon_tint = 0x7f06011d;
    public static final int mtrl_navigation_item_text_color = 0x7f06011e;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06011f;
    public static final int mtrl_outlined_icon_tint = 0x7f060120;
    public static final int mtrl_outlined_stroke_color = 0x7f060121;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060122;
    public static final int mtrl_scrim_color = 0x7f060123;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060124;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060125;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060126;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060127;
    public static final int mtrl_tabs_ripple_color = 0x7f060128;
    public static final int mtrl_text_btn_text_color_selector = 0x7f060129;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06012a;
    public static final int mtrl_textinput_disabled_color = 0x7f06012b;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06012c;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06012d;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06012e;
    /**
     * my_assets_ follows mtrl_ because y comes after t. Its first entry, 0x12f, is 303 in decimal.
     */
    public static final int my_assets_header_bg = 0x7f06012f;
    public static final int my_assets_header_text_bg = 0x7f060130;
    public static final int notification_action_color_filter = 0x7f060131;
    public static final int notification_icon_bg_color = 0x7f060132;
    public static final int notification_material_background_media_default_color = 0x7f060133;
    public static final int notify_color = 0x7f060134;
    public static final int notify_new_post_text_color = 0x7f060135;
    /**
     * pickerview_bgColor_ names (0x136, 0x137) sort before pickerview_bg_topbar (0x138), because
     * capital C (0x43) is below the underscore (0x5f) at the same position.
     */
    public static final int pickerview_bgColor_default = 0x7f060136;
    public static final int pickerview_bgColor_overlay = 0x7f060137;
    public static final int pickerview_bg_topbar = 0x7f060138;
    public static final int pickerview_timebtn_nor = 0x7f060139;
    public static final int pickerview_timebtn_pre = 0x7f06013a;
    public static final int pickerview_topbar_title = 0x7f06013b;
    public static final int pickerview_wheelview_textcolor_center = 0x7f06013c;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f06013d;
    public static final int pickerview_wheelview_textcolor_out = 0x7f06013e;
    public static final int plate_name = 0x7f06013f;
    public static final int plate_name_bg = 0x7f060140;
    public static final int popup_item_text_color = 0x7f060141;
    public static final int post_content_color = 0x7f060142;
    public static final int post_status_text_color = 0x7f060143;
    public static final int praised_color = 0x7f060144;
    public static final int preference_fallback_accent_color = 0x7f060145;
    public static final int pressed_color = 0x7f060146;
    /**
     * primary (0x147) is a prefix of every name after it up to 0x14d, so it comes first.
     * primary_bt then precedes primary_dark_ because b comes before d.
     */
    public static final int primary = 0x7f060147;
    public static final int primary_bt = 0x7f060148;
    public static final int primary_dark_material_dark = 0x7f060149;
    public static final int primary_dark_material_light = 0x7f06014a;
    public static final int primary_material_dark = 0x7f06014b;
    public static final int primary_material_light = 0x7f06014c;
    public static final int primary_text_color = 0x7f06014d;
    public static final int primary_text_default_material_dark = 0x7f06014e;
    public static final int primary_text_default_material_light = 0x7f06014f;
    public static final int primary_text_disabled_material_dark = 0x7f060150;
    public static final int primary_text_disabled_material_light = 0x7f060151;
    public static final int radiobutton_themeable_attribute_color = 0x7f060152;
    public static final int rastar_black = 0x7f060153;
    /**
     * Each _dark variant sits right after its base name. rastar_black_1 is 0x154,
     * rastar_black_1_dark is 0x155, and rastar_black_2 is 0x156, because the base is a prefix and
     * 1 comes before 2.
     */
    public static final int rastar_black_1 = 0x7f060154;
    public static final int rastar_black_1_dark = 0x7f060155;
    public static final int rastar_black_2 = 0x7f060156;
    public static final int rastar_black_2_dark = 0x7f060157;
    public static final int rastar_black_3 = 0x7f060158;
    public static final int rastar_black_4 = 0x7f060159;
    public static final int rastar_black_5 = 0x7f06015a;
    public static final int rastar_black_6 = 0x7f06015b;
    /**
     * rastar_blue follows the rastar_black_ names because, after the shared "bl", u comes after a.
     * It takes 0x15c, and its numbered and _dark variants follow by the same prefix rule.
     */
    public static final int rastar_blue = 0x7f06015c;
    public static final int rastar_blue_1 = 0x7f06015d;
    public static final int rastar_blue_2 = 0x7f06015e;
    public static final int rastar_blue_2_dark = 0x7f06015f;
    public static final int rastar_blue_3 = 0x7f060160;
    public static final int rastar_blue_4 = 0x7f060161;
    public static final int rastar_green = 0x7f060162;
    public static final int rastar_grey = 0x7f060163;
    public static final int rastar_grey_1 = 0x7f060164;
    public static final int rastar_grey_1_dark = 0x7f060165;
    public static final int rastar_grey_2 = 0x7f060166;
    public static final int rastar_grey_3 = 0x7f060167;
    public static final int rastar_grey_3_dark = 0x7f060168;
    public static final int rastar_grey_4 = 0x7f060169;
    public static final int rastar_grey_dark = 0x7f06016a;
    public static final int rastar_orange = 0x7f06016b;
    public static final int rastar_red = 0x7f06016c;
    public static final int rastar_white = 0x7f06016d;
    /**
     * The four suffixed rastar_white_ names run 0x16e to 0x171. Their two-digit suffixes compare
     * character by character, so 10, 20, 30, 50 keep numeric order.
     */
    public static final int rastar_white_10 = 0x7f06016e;
    public static final int rastar_white_20 = 0x7f06016f;
    public static final int rastar_white_30 = 0x7f060170;
    public static final int rastar_white_50 = 0x7f060171;
    public static final int rating_container_bg = 0x7f060172;
    public static final int rating_item_divide_color = 0x7f060173;
    public static final int red_light = 0x7f060174;
    public static final int report_reason = 0x7f060175;
    public static final int ripple_material_dark = 0x7f060176;
    public static final int ripple_material_light = 0x7f060177;
    public static final int role_bg = 0x7f060178;
    public static final int secondary_text_color = 0x7f060179;
    public static final int secondary_text_default_material_dark = 0x7f06017a;
    public static final int secondary_text_default_material_light = 0x7f06017b;
    public static final int secondary_text_disabled_material_dark = 0x7f06017c;
    public static final int secondary_text_disabled_material_light = 0x7f06017d;
    public static final int select_background_color = 0x7f06017e;
    public static final int shimmer_color = 0x7f06017f;
    public static final int skill_bg = 0x7f060180;
    public static final int skillbar_text_color = 0x7f060181;
    public static final int snackbar_solid_done = 0x7f060182;
    public static final int snackbar_solid_tip = 0x7f060183;
    public static final int snackbar_solid_warn = 0x7f060184;
    public static final int snackbar_stroke_done = 0x7f060185;
    public static final int snackbar_stroke_tip = 0x7f060186;
    public static final int snackbar_stroke_warn = 0x7f060187;
    public static final int state_complete = 0x7f060188;
    public static final int state_transporting = 0x7f060189;
    public static final int switch_blue = 0x7f06018a;
    public static final int switch_thumb_disabled_material_dark = 0x7f06018b;
    public static final int switch_thumb_disabled_material_light = 0x7f06018c;
    public static final int switch_thumb_material_dark = 0x7f06018d;
    public static final int switch_thumb_material_light = 0x7f06018e;
    public static final int switch_thumb_normal_material_dark = 0x7f06018f;
    public static final int switch_thumb_normal_material_light = 0x7f060190;
    /**
     * The capitals I, S and T are all below the underscore, so tabIndicatorColor,
     * tabSelectedTextColor and tabTextColor come before tab_top_indicator. The tag_ names then
     * begin at 0x195 because b comes before g.
     */
    public static final int tabIndicatorColor = 0x7f060191;
    public static final int tabSelectedTextColor = 0x7f060192;
    public static final int tabTextColor = 0x7f060193;
    public static final int tab_top_indicator = 0x7f060194;
    public static final int tag_bg = 0x7f060195;
    public static final int tag_color = 0x7f060196;
    public static final int tag_text_color = 0x7f060197;
    public static final int tag_text_color2 = 0x7f060198;
    public static final int tag_text_color3 = 0x7f060199;
    public static final int tag_text_color4 = 0x7f06019a;
    public static final int test_mtrl_calendar_day = 0x7f06019b;
    public static final int test_mtrl_calendar_day_selected = 0x7f06019c;
    public static final int text_bg_gray = 0x7f06019d;
    public static final int text_color_white = 0x7f06019e;
    public static final int text_highlight_color = 0x7f06019f;
    public static final int text_hint_color = 0x7f0601a0;
    public static final int text_mission_task_of_members_value = 0x7f0601a1;
    public static final int thread_des_color = 0x7f0601a2;
    public static final int thread_log_image_label_bg = 0x7f0601a3;
    public static final int thread_user_icon_bg = 0x7f0601a4;
    public static final int tip_bg = 0x7f0601a5;
    public static final int tip_color = 0x7f0601a6;
    public static final int tool_bar_color = 0x7f0601a7;
    public static final int toolbar_title_color = 0x7f0601a8;
    public static final int tooltip_background_dark = 0x7f0601a9;
    public static final int tooltip_background_light = 0x7f0601aa;
    public static final int trans = 0x7f0601ab;
    public static final int ts_done_txt = 0x7f0601ac;
    public static final int ts_progress_bg = 0x7f0601ad;
    public static final int ts_progress_stroke = 0x7f0601ae;
    /**
     * Within txt_level_ the groups run bg_, date_, then lt, since b < d < l. Each group lists
     * suffixes 0 to 3, filling 0x1af to 0x1ba.
     */
    public static final int txt_level_bg_lt0 = 0x7f0601af;
    public static final int txt_level_bg_lt1 = 0x7f0601b0;
    public static final int txt_level_bg_lt2 = 0x7f0601b1;
    public static final int txt_level_bg_lt3 = 0x7f0601b2;
    public static final int txt_level_date_lt0 = 0x7f0601b3;
    public static final int txt_level_date_lt1 = 0x7f0601b4;
    public static final int txt_level_date_lt2 = 0x7f0601b5;
    public static final int txt_level_date_lt3 = 0x7f0601b6;
    public static final int txt_level_lt0 = 0x7f0601b7;
    public static final int txt_level_lt1 = 0x7f0601b8;
    public static final int txt_level_lt2 = 0x7f0601b9;
    public static final int txt_level_lt3 = 0x7f0601ba;
    public static final int txt_sign_in_coin = 0x7f0601bb;
    public static final int txt_sign_in_exp = 0x7f0601bc;
    public static final int txt_state_complete = 0x7f0601bd;
    /**
     * un_praise_color (0x1be) comes before unfocus (0x1bf) because the underscore (0x5f) is below
     * f (0x66).
     */
    public static final int un_praise_color = 0x7f0601be;
    public static final int unfocus = 0x7f0601bf;
    public static final int upsdk_blue_text_007dff = 0x7f0601c0;
    public static final int upsdk_category_button_select_pressed = 0x7f0601c1;
    /**
     * The digit-as-character rule repeats here: _gray_1, _gray_10 and _gray_7 take 0x1c2 to 0x1c4,
     * in the same pattern as the emui_ names earlier.
     */
    public static final int upsdk_color_gray_1 = 0x7f0601c2;
    public static final int upsdk_color_gray_10 = 0x7f0601c3;
    public static final int upsdk_color_gray_7 = 0x7f0601c4;
    public static final int upsdk_white = 0x7f0601c5;
    public static final int user_bg_color = 0x7f0601c6;
    public static final int user_icon_bg_color = 0x7f0601c7;
    public static final int user_progress = 0x7f0601c8;
    public static final int user_progress_bg = 0x7f0601c9;
    public static final int villager_bg_color_1 = 0x7f0601ca;
    public static final int villager_bg_color_2 = 0x7f0601cb;
    public static final int villager_detail_text_color = 0x7f0601cc;
    public static final int villager_detail_text_color_1 = 0x7f0601cd;
    /**
     * w1 to w5 take 0x1ce to 0x1d2 in digit order. They follow the villager_ names because w comes
     * after v, and they precede white because the digits 0x31 to 0x35 are below h (0x68).
     */
    public static final int w1 = 0x7f0601ce;
    public static final int w2 = 0x7f0601cf;
    public static final int w3 = 0x7f0601d0;
    public static final int w4 = 0x7f0601d1;
    public static final int w5 = 0x7f0601d2;
    public static final int white = 0x7f0601d3;
    public static final int white_bg_ripple = 0x7f0601d4;
    public static final int yellow_1 = 0x7f0601d5;
    /**
     * This is the last entry, 0x1d6 or 470, so indices 0 through 470 give the 471 constants. Under
     * the same sorted, gap-free numbering, adding a name anywhere before the end would raise every
     * later value by one. Classes still holding the old inlined numbers would not pick up that
     * change.
     */
    public static final int yellow_2 = 0x7f0601d6;
}
