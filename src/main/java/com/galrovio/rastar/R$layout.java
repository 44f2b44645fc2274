/*
 * Maps each of the app's Android layout names to a fixed int resource ID, the kind of value
 * LayoutInflater.inflate and Activity.setContentView take to choose which layout to build. No code
 * runs here: the class holds only public static final int fields with literal values, so each is a
 * compile-time constant that readers use by name without creating an instance. All values begin
 * with 0x7f0e and rise by one down the listing, so every ID is distinct and a field's position can
 * be read from its low 16 bits.
 */
package com.galrovio.rastar;

/**
 * Declared final, so it cannot be subclassed. With no declared constructor, Java supplies a public
 * no-argument one, but an instance carries no state, so fields are read through the class name.
 * Each field is a constant variable, so javac copies its literal into every class that reads it. A
 * value changed here therefore does not reach classes that were already compiled until those
 * classes are rebuilt too.
 */
public final class R$layout {
  /**
   * The first ID has low part 0x0000. In decimal, 0x7f0e0000 is 2,131,623,936, which is below
   * Integer.MAX_VALUE of 2,147,483,647, so this value and every later one are positive ints.
   * Signed comparison therefore orders them the same way as the listing. A zero low part does not
   * make the whole ID zero, so no constant here equals 0, the value Android uses for no resource.
   */
  public static final int abc_action_bar_title_item = 0x7f0e0000;

  /**
   * Each step down the list adds exactly one, here from 0x7f0e0000 to 0x7f0e0001. If two fields
   * ever held the same value, a switch using both as case labels would stop compiling with a
   * duplicate-label error, and any map keyed by ID would merge the two layouts into one entry.
   */
  public static final int abc_action_bar_up_container = 0x7f0e0001;

  /**
   * Because these fields are constant expressions, they are legal as switch case labels and as
   * annotation element values, which a non-final or computed field would not be. The value
   * 0x7f0e0002 here makes this the third ID in the class.
   */
  public static final int abc_action_menu_item_layout = 0x7f0e0002;

  public static final int abc_action_menu_layout = 0x7f0e0003;

  public static final int abc_action_mode_bar = 0x7f0e0004;

  public static final int abc_action_mode_close_item_material = 0x7f0e0005;

  public static final int abc_activity_chooser_view = 0x7f0e0006;

  public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;

  public static final int abc_alert_dialog_material = 0x7f0e0009;

  /**
   * The low part moves from 0x0009 on the line above to 0x000a here, decimal 9 to 10. The step of
   * one applies to the numeric value, not to the written hex digits, so hex letters appear
   * wherever the count passes nine in a digit.
   */
  public static final int abc_alert_dialog_title_material = 0x7f0e000a;

  public static final int abc_cascading_menu_item_layout = 0x7f0e000b;

  public static final int abc_dialog_title_material = 0x7f0e000c;

  public static final int abc_expanded_menu_layout = 0x7f0e000d;

  public static final int abc_list_menu_item_checkbox = 0x7f0e000e;

  public static final int abc_list_menu_item_icon = 0x7f0e000f;

  public static final int abc_list_menu_item_layout = 0x7f0e0010;

  public static final int abc_list_menu_item_radio = 0x7f0e0011;

  public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;

  public static final int abc_popup_menu_item_layout = 0x7f0e0013;

  public static final int abc_screen_content_include = 0x7f0e0014;

  public static final int abc_screen_simple = 0x7f0e0015;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;

  public static final int abc_screen_toolbar = 0x7f0e0017;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;

  public static final int abc_search_view = 0x7f0e0019;

  public static final int abc_select_dialog_material = 0x7f0e001a;

  /**
   * This is the last of the 28 names that start with abc_, which hold low parts 0x0000 through
   * 0x001b. 0x1b is 27, and counting from 0 up to 27 gives 28 entries with no gap between them.
   */
  public static final int abc_tooltip = 0x7f0e001b;

  /**
   * The low part 0x001c is 28, so this is the 29th ID. The number of fields above any field equals
   * that field's low part, because the sequence starts at zero and steps by one with no gaps. That
   * rule holds all the way to the last entry.
   */
  public static final int action_bar = 0x7f0e001c;

  /**
   * Differs from action_bar by exactly one. The two names are separate layouts with separate IDs,
   * so passing one where the other is meant still compiles and resolves, but to the other layout.
   */
  public static final int action_bar_no_background = 0x7f0e001d;

  public static final int action_bar_option = 0x7f0e001e;

  public static final int action_discuss_guide_layout = 0x7f0e001f;

  /**
   * Opens the run of 81 names that begin with activity_, with low parts 0x0020 through 0x0070.
   * 0x70 minus 0x20 is 80, and adding one for the first entry gives 81.
   */
  public static final int activity_account_bind_settings = 0x7f0e0020;

  public static final int activity_add_tag = 0x7f0e0021;

  public static final int activity_address_management = 0x7f0e0022;

  public static final int activity_at_user = 0x7f0e0023;

  public static final int activity_backpack = 0x7f0e0024;

  public static final int activity_camp_pk_win_list = 0x7f0e0025;

  public static final int activity_center_head_item = 0x7f0e0026;

  public static final int activity_center_item = 0x7f0e0027;

  public static final int activity_checkout_counter = 0x7f0e0028;

  public static final int activity_comment = 0x7f0e0029;

  public static final int activity_delete_account = 0x7f0e002a;

  public static final int activity_description_of_rights = 0x7f0e002b;

  public static final int activity_dungeon = 0x7f0e002c;

  public static final int activity_edit_nickname = 0x7f0e002d;

  public static final int activity_endisable_service = 0x7f0e002e;

  public static final int activity_exchange_history = 0x7f0e002f;

  public static final int activity_follower = 0x7f0e0030;

  public static final int activity_following = 0x7f0e0031;

  public static final int activity_forge = 0x7f0e0032;

  public static final int activity_gallery = 0x7f0e0033;

  public static final int activity_game_center = 0x7f0e0034;

  public static final int activity_game_data = 0x7f0e0035;

  public static final int activity_game_detail = 0x7f0e0036;

  public static final int activity_game_rights = 0x7f0e0037;

  public static final int activity_goods_detail = 0x7f0e0038;

  /**
   * A worked example of the position rule: 0x0039 is 3 times 16 plus 9, or 57. So 57 fields come
   * before this one, and it is the 58th ID in the class.
   */
  public static final int activity_home = 0x7f0e0039;

  public static final int activity_hot_topic_layout = 0x7f0e003a;

  public static final int activity_imagepicker = 0x7f0e003b;

  public static final int activity_invitation_code = 0x7f0e003c;

  public static final int activity_login = 0x7f0e003d;

  public static final int activity_mall = 0x7f0e003e;

  public static final int activity_material_detail = 0x7f0e003f;

  public static final int activity_medal = 0x7f0e0040;

  public static final int activity_member_level = 0x7f0e0041;

  public static final int activity_member_rights_detail = 0x7f0e0042;

  public static final int activity_message_detail = 0x7f0e0043;

  public static final int activity_mission = 0x7f0e0044;

  public static final int activity_moderator_list = 0x7f0e0045;

  public static final int activity_modify_address = 0x7f0e0046;

  public static final int activity_my_assets = 0x7f0e0047;

  public static final int activity_notify_settings = 0x7f0e0048;

  public static final int activity_open_wechat_notify = 0x7f0e0049;

  public static final int activity_part_upgrade = 0x7f0e004a;

  public static final int activity_phone_login = 0x7f0e004b;

  public static final int activity_pk_post = 0x7f0e004c;

  public static final int activity_plate_detail = 0x7f0e004d;

  public static final int activity_plate_manage = 0x7f0e004e;

  public static final int activity_post = 0x7f0e004f;

  public static final int activity_post_detail = 0x7f0e0050;

  public static final int activity_post_moment = 0x7f0e0051;

  public static final int activity_pre_image = 0x7f0e0052;

  public static final int activity_privacy_agreement_setting = 0x7f0e0053;

  public static final int activity_privacy_policy = 0x7f0e0054;

  public static final int activity_purchases_result = 0x7f0e0055;

  public static final int activity_refresh_layout = 0x7f0e0056;

  public static final int activity_rename = 0x7f0e0057;

  public static final int activity_reply = 0x7f0e0058;

  public static final int activity_report = 0x7f0e0059;

  public static final int activity_save_avatar = 0x7f0e005a;

  public static final int activity_search = 0x7f0e005b;

  public static final int activity_search_follower = 0x7f0e005c;

  public static final int activity_secret_keys = 0x7f0e005d;

  public static final int activity_select_plate = 0x7f0e005e;

  public static final int activity_select_topic = 0x7f0e005f;

  public static final int activity_select_type = 0x7f0e0060;

  public static final int activity_share = 0x7f0e0061;

  public static final int activity_ship_exchange = 0x7f0e0062;

  public static final int activity_simulate = 0x7f0e0063;

  /**
   * The low part 0x0064 is 100, so this is the 101st ID. Its full decimal value is 2,131,623,936
   * plus 100, or 2,131,624,036.
   */
  public static final int activity_splash = 0x7f0e0064;

  public static final int activity_tab_pager_layout = 0x7f0e0065;

  public static final int activity_tab_pager_with_refresh_layout = 0x7f0e0066;

  public static final int activity_treasure_box = 0x7f0e0067;

  public static final int activity_user_feedback = 0x7f0e0068;

  public static final int activity_user_guidance = 0x7f0e0069;

  public static final int activity_user_info = 0x7f0e006a;

  public static final int activity_user_info_edit = 0x7f0e006b;

  public static final int activity_user_settings = 0x7f0e006c;

  public static final int activity_version_info = 0x7f0e006d;

  public static final int activity_watch_comment = 0x7f0e006e;

  public static final int activity_web = 0x7f0e006f;

  /**
   * Closes the activity_ run at 0x0070, decimal 112. The next name follows directly at 0x0071
   * (113), so groups of related names get no padding or reserved gaps between them.
   */
  public static final int activity_wx_notify_settings = 0x7f0e0070;

  public static final int add_address_dialog_layout = 0x7f0e0071;

  public static final int add_tag_item = 0x7f0e0072;

  public static final int advert_item = 0x7f0e0073;

  public static final int advert_item_layout = 0x7f0e0074;

  public static final int alert_app_dialog_layout = 0x7f0e0075;

  public static final int all_game_item = 0x7f0e0076;

  public static final int all_game_module_layout = 0x7f0e0077;

  public static final int all_plate_item = 0x7f0e0078;

  public static final int app_navigation_items = 0x7f0e0079;

  public static final int area_list_pop = 0x7f0e007a;

  public static final int at_follower_item = 0x7f0e007b;

  public static final int ativie_mission_layout = 0x7f0e007c;

  public static final int attack_message_item = 0x7f0e007d;

  public static final int attention_pop = 0x7f0e007e;

  public static final int attr_item = 0x7f0e007f;

  public static final int backpack_item = 0x7f0e0080;

  public static final int banner_item = 0x7f0e0081;

  public static final int banner_module_layout = 0x7f0e0082;

  public static final int banner_pager_view_item = 0x7f0e0083;

  public static final int banner_sing_module_layout = 0x7f0e0084;

  public static final int base_dialog_layout = 0x7f0e0085;

  public static final int battle_ball_speak_popup = 0x7f0e0086;

  public static final int battle_mission_item = 0x7f0e0087;

  public static final int boss_layout = 0x7f0e0088;

  public static final int bottom_comment_layout = 0x7f0e0089;

  public static final int bottom_menu_bar = 0x7f0e008a;

  public static final int box_wait_item = 0x7f0e008b;

  public static final int buff_item = 0x7f0e008c;

  public static final int camp_detail_item_layout = 0x7f0e008d;

  public static final int camp_pk_detail_fragment = 0x7f0e008e;

  public static final int camp_pk_item_layout = 0x7f0e008f;

  public static final int camp_win_list_item = 0x7f0e0090;

  public static final int collapsible_textview = 0x7f0e0091;

  public static final int coming_game_item = 0x7f0e0092;

  public static final int comment_dialog = 0x7f0e0093;

  public static final int comment_item = 0x7f0e0094;

  public static final int comment_message_item = 0x7f0e0095;

  public static final int comment_reply_item = 0x7f0e0096;

  public static final int comment_reply_more = 0x7f0e0097;

  public static final int common_dialog_layout = 0x7f0e0098;

  public static final int common_toast_layout = 0x7f0e0099;

  public static final int content_edit_view = 0x7f0e009a;

  public static final int custom_dialog = 0x7f0e009b;

  public static final int daily_mission_pop = 0x7f0e009c;

  /**
   * Starts a run of 15 names beginning with design_, with low parts 0x009d through 0x00ab, decimal
   * 157 to 171. 171 minus 157 is 14, and adding one for the first entry gives 15.
   */
  public static final int design_bottom_navigation_item = 0x7f0e009d;

  public static final int design_bottom_sheet_dialog = 0x7f0e009e;

  public static final int design_layout_snackbar = 0x7f0e009f;

  public static final int design_layout_snackbar_include = 0x7f0e00a0;

  public static final int design_layout_tab_icon = 0x7f0e00a1;

  public static final int design_layout_tab_text = 0x7f0e00a2;

  public static final int design_menu_item_action_area = 0x7f0e00a3;

  public static final int design_navigation_item = 0x7f0e00a4;

  public static final int design_navigation_item_header = 0x7f0e00a5;

  public static final int design_navigation_item_separator = 0x7f0e00a6;

  public static final int design_navigation_item_subheader = 0x7f0e00a7;

  public static final int design_navigation_menu = 0x7f0e00a8;

  public static final int design_navigation_menu_item = 0x7f0e00a9;

  public static final int design_text_input_end_icon = 0x7f0e00aa;

  public static final int design_text_input_start_icon = 0x7f0e00ab;

  public static final int dialog_bottom_options = 0x7f0e00ac;

  public static final int dialog_member_signin = 0x7f0e00ad;

  public static final int dialog_recevie_code = 0x7f0e00ae;

  public static final int dialog_without_contentview = 0x7f0e00af;

  public static final int discuss_title_item = 0x7f0e00b0;

  public static final int discuss_top_layout = 0x7f0e00b1;

  public static final int download_item = 0x7f0e00b2;

  public static final int dungeon_reward_dialog = 0x7f0e00b3;

  public static final int edit_recommend_view = 0x7f0e00b4;

  public static final int editable_action_item = 0x7f0e00b5;

  public static final int editor_recommend_item_shimmer = 0x7f0e00b6;

  public static final int equip_dress_item = 0x7f0e00b7;

  /**
   * Together with error_item2 below, this shows that a trailing digit is just part of the name.
   * error_item is 0x00b8 (184) and error_item2 is 0x00b9 (185). They sit one apart only because
   * they are adjacent in the listing, and nothing in this class ties the suffix to the value.
   */
  public static final int error_item = 0x7f0e00b8;

  public static final int error_item2 = 0x7f0e00b9;

  public static final int exchange_carousel_item = 0x7f0e00ba;

  public static final int expand_button = 0x7f0e00bb;

  public static final int face_window_layout = 0x7f0e00bc;

  public static final int fighting_fail = 0x7f0e00bd;

  public static final int fighting_history_item = 0x7f0e00be;

  public static final int follow_button = 0x7f0e00bf;

  public static final int follower_item = 0x7f0e00c0;

  public static final int following_item = 0x7f0e00c1;

  public static final int following_plate_item = 0x7f0e00c2;

  public static final int footer_item_container = 0x7f0e00c3;

  public static final int forge_item = 0x7f0e00c4;

  public static final int forge_result_layout = 0x7f0e00c5;

  public static final int forward_post_layout = 0x7f0e00c6;

  /**
   * Begins the 25 names that start with fragment_, running from 0x00c7 (199) to 0x00df (223). 223
   * minus 199 is 24, and adding one gives 25.
   */
  public static final int fragment_backpack = 0x7f0e00c7;

  public static final int fragment_comment_list = 0x7f0e00c8;

  public static final int fragment_container = 0x7f0e00c9;

  public static final int fragment_discuss = 0x7f0e00ca;

  public static final int fragment_discuss_child = 0x7f0e00cb;

  public static final int fragment_follow = 0x7f0e00cc;

  public static final int fragment_following_empty = 0x7f0e00cd;

  public static final int fragment_following_moment = 0x7f0e00ce;

  public static final int fragment_game = 0x7f0e00cf;

  public static final int fragment_home = 0x7f0e00d0;

  public static final int fragment_image = 0x7f0e00d1;

  public static final int fragment_list = 0x7f0e00d2;

  public static final int fragment_mail = 0x7f0e00d3;

  public static final int fragment_me = 0x7f0e00d4;

  public static final int fragment_medal_list_layout = 0x7f0e00d5;

  public static final int fragment_member_center = 0x7f0e00d6;

  public static final int fragment_message_and_following = 0x7f0e00d7;

  public static final int fragment_moment_detail = 0x7f0e00d8;

  public static final int fragment_pk_post_detail = 0x7f0e00d9;

  public static final int fragment_plate = 0x7f0e00da;

  public static final int fragment_plate_detail = 0x7f0e00db;

  public static final int fragment_popular_game = 0x7f0e00dc;

  public static final int fragment_post_detail = 0x7f0e00dd;

  public static final int fragment_search_list = 0x7f0e00de;

  public static final int fragment_tab_base = 0x7f0e00df;

  public static final int game_ads_image_item = 0x7f0e00e0;

  public static final int game_area_item = 0x7f0e00e1;

  public static final int game_banner_module_layout = 0x7f0e00e2;

  public static final int game_banner_view_item = 0x7f0e00e3;

  public static final int game_card_view = 0x7f0e00e4;

  public static final int game_center_item = 0x7f0e00e5;

  public static final int game_centre_item = 0x7f0e00e6;

  public static final int game_item = 0x7f0e00e7;

  public static final int game_video_item = 0x7f0e00e8;

  public static final int gender_item = 0x7f0e00e9;

  public static final int gift_mail = 0x7f0e00ea;

  public static final int goods_item = 0x7f0e00eb;

  public static final int grid_sheet_view = 0x7f0e00ec;

  public static final int guide_character_bottom = 0x7f0e00ed;

  public static final int guide_character_bottom2 = 0x7f0e00ee;

  public static final int guide_op = 0x7f0e00ef;

  public static final int head_base_module_layout = 0x7f0e00f0;

  public static final int head_item = 0x7f0e00f1;

  public static final int head_item_layout = 0x7f0e00f2;

  public static final int header_layout = 0x7f0e00f3;

  public static final int hms_download_progress = 0x7f0e00f4;

  public static final int home_all_game_item = 0x7f0e00f5;

  public static final int home_coming_game_item = 0x7f0e00f6;

  public static final int home_editor_recommend_item = 0x7f0e00f7;

  public static final int home_error_item = 0x7f0e00f8;

  public static final int home_latest_discuss_item = 0x7f0e00f9;

  /**
   * Has low part 0x00fa (250), while limited_time_activity_item further down is 0x0129 (297).
   * Shared words inside two names do not bring their IDs close together; only position in the
   * listing decides the value.
   */
  public static final int home_limited_time_activity_item = 0x7f0e00fa;

  public static final int hot_game_item = 0x7f0e00fb;

  public static final int hot_topic_item = 0x7f0e00fc;

  public static final int hot_topic_list_item = 0x7f0e00fd;

  public static final int image_frame = 0x7f0e00fe;

  public static final int image_item = 0x7f0e00ff;

  /**
   * The low part crosses here from 0x00ff (255) on the entry above to 0x0100 (256). The carry
   * lands in the third hex digit and leaves the 0x7f0e high part untouched. The low 16 bits could
   * climb to 0xffff, or 65,535, before reaching the high part, far beyond the 506 reached at the
   * end of the class.
   */
  public static final int include_layout_actionbar = 0x7f0e0100;

  public static final int include_pickerview_topbar = 0x7f0e0101;

  public static final int interactive_thread_item = 0x7f0e0102;

  public static final int item_add_address = 0x7f0e0103;

  public static final int item_add_member_level = 0x7f0e0104;

  public static final int item_address = 0x7f0e0105;

  public static final int item_avatar = 0x7f0e0106;

  public static final int item_content = 0x7f0e0107;

  public static final int item_exchange_history = 0x7f0e0108;

  public static final int item_excheange = 0x7f0e0109;

  public static final int item_follow_empty_user = 0x7f0e010a;

  public static final int item_game_rights = 0x7f0e010b;

  public static final int item_game_rights_of_game_detail = 0x7f0e010c;

  public static final int item_gameview = 0x7f0e010d;

  public static final int item_life_rights = 0x7f0e010e;

  public static final int item_member_level = 0x7f0e010f;

  public static final int item_member_rights = 0x7f0e0110;

  public static final int item_mission = 0x7f0e0111;

  public static final int item_recommend_user_post = 0x7f0e0112;

  public static final int item_recyclerview_camera = 0x7f0e0113;

  public static final int item_recyclerview_folder = 0x7f0e0114;

  public static final int item_recyclerview_image = 0x7f0e0115;

  public static final int item_recyclerview_video = 0x7f0e0116;

  public static final int item_ship_goods = 0x7f0e0117;

  public static final int jpush_inapp_banner = 0x7f0e0118;

  public static final int jpush_popwin_layout = 0x7f0e0119;

  public static final int jpush_webview_layout = 0x7f0e011a;

  public static final int key_item = 0x7f0e011b;

  public static final int latest_discuss_item = 0x7f0e011c;

  /**
   * Starts the 12 names beginning with layout_, from 0x011d (285) through layout_shimmer at 0x0128
   * (296). 296 minus 285 is 11, and adding one gives 12.
   */
  public static final int layout_basepickerview = 0x7f0e011d;

  public static final int layout_big_countdown = 0x7f0e011e;

  public static final int layout_complete_cover = 0x7f0e011f;

  public static final int layout_controller_cover = 0x7f0e0120;

  public static final int layout_countdown = 0x7f0e0121;

  public static final int layout_default_item_skeleton = 0x7f0e0122;

  public static final int layout_error_cover = 0x7f0e0123;

  public static final int layout_error_home_module = 0x7f0e0124;

  public static final int layout_gesture_cover = 0x7f0e0125;

  public static final int layout_home_config_error = 0x7f0e0126;

  public static final int layout_loading_cover = 0x7f0e0127;

  public static final int layout_shimmer = 0x7f0e0128;

  public static final int limited_time_activity_item = 0x7f0e0129;

  public static final int list_confirm_dialog = 0x7f0e012a;

  public static final int list_post_head_layout = 0x7f0e012b;

  public static final int load_more_layout = 0x7f0e012c;

  public static final int loading_dialog = 0x7f0e012d;

  public static final int loading_more_layout = 0x7f0e012e;

  public static final int mall_module_item = 0x7f0e012f;

  public static final int map_navigation_items = 0x7f0e0130;

  public static final int material_obtain_history_item = 0x7f0e0131;

  public static final int medal_group_item = 0x7f0e0132;

  public static final int medal_item = 0x7f0e0133;

  public static final int member_fragment_footer = 0x7f0e0134;

  public static final int member_module_item = 0x7f0e0135;

  public static final int member_upgrade_anim_layout = 0x7f0e0136;

  public static final int members_guide_1_layout = 0x7f0e0137;

  public static final int members_guide_2_layout = 0x7f0e0138;

  public static final int members_guide_3_layout = 0x7f0e0139;

  public static final int members_guide_4_layout = 0x7f0e013a;

  public static final int members_level_detail_item = 0x7f0e013b;

  public static final int message_detail_item = 0x7f0e013c;

  public static final int message_fragment_layout = 0x7f0e013d;

  public static final int message_image_layout = 0x7f0e013e;

  public static final int message_material_item = 0x7f0e013f;

  public static final int mission_reward_item = 0x7f0e0140;

  public static final int moderator_item = 0x7f0e0141;

  public static final int moment_thread_item = 0x7f0e0142;

  public static final int more_moderator = 0x7f0e0143;

  public static final int most_recommend_item = 0x7f0e0144;

  public static final int most_recommend_view = 0x7f0e0145;

  /**
   * Opens the 28 names beginning with mtrl_, with low parts 0x0146 (326) through 0x0161 (353). 353
   * minus 326 is 27, and adding one gives 28. These are ordinary int constants like every other
   * field here.
   */
  public static final int mtrl_alert_dialog = 0x7f0e0146;

  public static final int mtrl_alert_dialog_actions = 0x7f0e0147;

  public static final int mtrl_alert_dialog_title = 0x7f0e0148;

  public static final int mtrl_alert_select_dialog_item = 0x7f0e0149;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e014a;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e014b;

  public static final int mtrl_calendar_day = 0x7f0e014c;

  public static final int mtrl_calendar_day_of_week = 0x7f0e014d;

  public static final int mtrl_calendar_days_of_week = 0x7f0e014e;

  public static final int mtrl_calendar_horizontal = 0x7f0e014f;

  public static final int mtrl_calendar_month = 0x7f0e0150;

  public static final int mtrl_calendar_month_labeled = 0x7f0e0151;

  public static final int mtrl_calendar_month_navigation = 0x7f0e0152;

  public static final int mtrl_calendar_months = 0x7f0e0153;

  public static final int mtrl_calendar_vertical = 0x7f0e0154;

  public static final int mtrl_calendar_year = 0x7f0e0155;

  public static final int mtrl_layout_snackbar = 0x7f0e0156;

  public static final int mtrl_layout_snackbar_include = 0x7f0e0157;

  public static final int mtrl_picker_actions = 0x7f0e0158;

  public static final int mtrl_picker_dialog = 0x7f0e0159;

  public static final int mtrl_picker_fullscreen = 0x7f0e015a;

  public static final int mtrl_picker_header_dialog = 0x7f0e015b;

  public static final int mtrl_picker_header_fullscreen = 0x7f0e015c;

  public static final int mtrl_picker_header_selection_text = 0x7f0e015d;

  public static final int mtrl_picker_header_title_text = 0x7f0e015e;

  public static final int mtrl_picker_header_toggle = 0x7f0e015f;

  public static final int mtrl_picker_text_input_date = 0x7f0e0160;

  public static final int mtrl_picker_text_input_date_range = 0x7f0e0161;

  public static final int my_role_item = 0x7f0e0162;

  public static final int my_role_item_layout = 0x7f0e0163;

  public static final int navigation_item = 0x7f0e0164;

  public static final int navigation_item_layout = 0x7f0e0165;

  public static final int next_reward_item = 0x7f0e0166;

  public static final int no_data_item = 0x7f0e0167;

  public static final int no_data_item2 = 0x7f0e0168;

  public static final int no_mission_item = 0x7f0e0169;

  public static final int no_more_item = 0x7f0e016a;

  public static final int no_selected_topic_item = 0x7f0e016b;

  public static final int normal_item_layout = 0x7f0e016c;

  /**
   * Begins the 15 names that start with notification_, from 0x016d (365) to 0x017b (379). 379
   * minus 365 is 14, and adding one gives 15.
   */
  public static final int notification_action = 0x7f0e016d;

  public static final int notification_action_tombstone = 0x7f0e016e;

  public static final int notification_media_action = 0x7f0e016f;

  public static final int notification_media_cancel_action = 0x7f0e0170;

  public static final int notification_template_big_media = 0x7f0e0171;

  public static final int notification_template_big_media_custom = 0x7f0e0172;

  public static final int notification_template_big_media_narrow = 0x7f0e0173;

  public static final int notification_template_big_media_narrow_custom = 0x7f0e0174;

  public static final int notification_template_custom_big = 0x7f0e0175;

  public static final int notification_template_icon_group = 0x7f0e0176;

  public static final int notification_template_lines_media = 0x7f0e0177;

  public static final int notification_template_media = 0x7f0e0178;

  public static final int notification_template_media_custom = 0x7f0e0179;

  public static final int notification_template_part_chronometer = 0x7f0e017a;

  public static final int notification_template_part_time = 0x7f0e017b;

  public static final int official_item = 0x7f0e017c;

  public static final int official_item_layout = 0x7f0e017d;

  public static final int official_list_item = 0x7f0e017e;

  public static final int offline_reward_dialog = 0x7f0e017f;

  public static final int other_game_module_layout = 0x7f0e0180;

  public static final int other_service_item = 0x7f0e0181;

  public static final int part_layout = 0x7f0e0182;

  public static final int part_upgrade_list_item = 0x7f0e0183;

  public static final int pickerview_options = 0x7f0e0184;

  public static final int pickerview_time = 0x7f0e0185;

  public static final int pk_background_item_layout = 0x7f0e0186;

  public static final int pk_join_dialog_layout = 0x7f0e0187;

  public static final int pk_select_fragment = 0x7f0e0188;

  public static final int plate_detail_layout = 0x7f0e0189;

  public static final int plate_item = 0x7f0e018a;

  public static final int play_data_item = 0x7f0e018b;

  public static final int pop_result_item = 0x7f0e018c;

  public static final int popular_module_item = 0x7f0e018d;

  public static final int post_action_item = 0x7f0e018e;

  public static final int post_bottom_bar_layout = 0x7f0e018f;

  public static final int post_item_tag = 0x7f0e0190;

  public static final int post_tag_icon_item = 0x7f0e0191;

  public static final int post_type_selecet_dialog = 0x7f0e0192;

  public static final int praise_layout = 0x7f0e0193;

  /**
   * Starts 17 names beginning with preference, from this bare preference at 0x0194 (404) through
   * preference_widget_switch_compat at 0x01a4 (420). 420 minus 404 is 16, and adding one gives 17.
   */
  public static final int preference = 0x7f0e0194;

  public static final int preference_category = 0x7f0e0195;

  public static final int preference_category_material = 0x7f0e0196;

  public static final int preference_dialog_edittext = 0x7f0e0197;

  public static final int preference_divider = 0x7f0e0198;

  public static final int preference_dropdown = 0x7f0e0199;

  public static final int preference_dropdown_material = 0x7f0e019a;

  public static final int preference_information = 0x7f0e019b;

  public static final int preference_information_material = 0x7f0e019c;

  public static final int preference_list_fragment = 0x7f0e019d;

  public static final int preference_material = 0x7f0e019e;

  public static final int preference_recyclerview = 0x7f0e019f;

  public static final int preference_widget_checkbox = 0x7f0e01a0;

  public static final int preference_widget_seekbar = 0x7f0e01a1;

  public static final int preference_widget_seekbar_material = 0x7f0e01a2;

  public static final int preference_widget_switch = 0x7f0e01a3;

  public static final int preference_widget_switch_compat = 0x7f0e01a4;

  public static final int purchase_history_item = 0x7f0e01a5;

  public static final int push_notification = 0x7f0e01a6;

  public static final int push_notification_large = 0x7f0e01a7;

  public static final int push_notification_middle = 0x7f0e01a8;

  public static final int quality_player_item = 0x7f0e01a9;

  public static final int rating_item = 0x7f0e01aa;

  public static final int recommand_user_item = 0x7f0e01ab;

  public static final int recommend_item = 0x7f0e01ac;

  public static final int recommend_user_list_item = 0x7f0e01ad;

  public static final int recyclerview_layout = 0x7f0e01ae;

  public static final int refresh_fragment_layout = 0x7f0e01af;

  public static final int refresh_layout = 0x7f0e01b0;

  public static final int reply_item = 0x7f0e01b1;

  public static final int report_item = 0x7f0e01b2;

  public static final int resourcess_setting_dialog_layout = 0x7f0e01b3;

  public static final int reward_dialog = 0x7f0e01b4;

  public static final int reward_dialog_layout = 0x7f0e01b5;

  public static final int reward_item = 0x7f0e01b6;

  public static final int reward_toast_layout = 0x7f0e01b7;

  public static final int roundcorner_linearlayout = 0x7f0e01b8;

  public static final int save_avatar_item_layout = 0x7f0e01b9;

  public static final int seal_detail_dialog = 0x7f0e01ba;

  public static final int search_game_item = 0x7f0e01bb;

  public static final int secret_mission_layout = 0x7f0e01bc;

  public static final int select_box_item = 0x7f0e01bd;

  public static final int select_category_item = 0x7f0e01be;

  public static final int select_dialog_item_material = 0x7f0e01bf;

  public static final int select_dialog_multichoice_material = 0x7f0e01c0;

  public static final int select_dialog_singlechoice_material = 0x7f0e01c1;

  public static final int select_equip_item = 0x7f0e01c2;

  public static final int select_topic_item = 0x7f0e01c3;

  public static final int selected_image_item = 0x7f0e01c4;

  public static final int selected_topic_item = 0x7f0e01c5;

  public static final int sheet_image_grid_item = 0x7f0e01c6;

  public static final int simple_backpack_item = 0x7f0e01c7;

  public static final int simple_medal_item = 0x7f0e01c8;

  /**
   * single_textview here is 0x01c9 (457), and single_textview_normal below is 0x01ca (458). Like
   * every pair of names where one extends the other, they are two separate IDs one step apart.
   */
  public static final int single_textview = 0x7f0e01c9;

  public static final int single_textview_normal = 0x7f0e01ca;

  public static final int skill_item = 0x7f0e01cb;

  public static final int skill_state_bt = 0x7f0e01cc;

  public static final int skill_top_item = 0x7f0e01cd;

  public static final int snackbar_mission = 0x7f0e01ce;

  public static final int stick_dot_view = 0x7f0e01cf;

  public static final int suit_item = 0x7f0e01d0;

  public static final int support_simple_spinner_dropdown_item = 0x7f0e01d1;

  public static final int switch_of_settings_view = 0x7f0e01d2;

  public static final int sys_mail = 0x7f0e01d3;

  public static final int tag_activity_layout = 0x7f0e01d4;

  public static final int tag_item = 0x7f0e01d5;

  /**
   * Starts the nine names beginning with test_, from 0x01d6 (470) to 0x01de (478). Nothing in this
   * class marks them apart from the other constants; they have the same type, modifiers and step
   * as the rest.
   */
  public static final int test_action_chip = 0x7f0e01d6;

  public static final int test_chip_zero_corner_radius = 0x7f0e01d7;

  public static final int test_design_checkbox = 0x7f0e01d8;

  public static final int test_design_radiobutton = 0x7f0e01d9;

  public static final int test_reflow_chipgroup = 0x7f0e01da;

  public static final int test_toolbar = 0x7f0e01db;

  public static final int test_toolbar_custom_background = 0x7f0e01dc;

  public static final int test_toolbar_elevation = 0x7f0e01dd;

  public static final int test_toolbar_surface = 0x7f0e01de;

  public static final int text_editable_action_pop = 0x7f0e01df;

  public static final int text_style_item = 0x7f0e01e0;

  public static final int text_view_with_line_height_from_appearance = 0x7f0e01e1;

  public static final int text_view_with_line_height_from_layout = 0x7f0e01e2;

  public static final int text_view_with_line_height_from_style = 0x7f0e01e3;

  public static final int text_view_with_theme_line_height = 0x7f0e01e4;

  /**
   * The low part 0x01e5 is 1 times 256 plus 14 times 16 plus 5, or 485. So 485 fields precede this
   * one, and it is the 486th ID.
   */
  public static final int text_view_without_line_height = 0x7f0e01e5;

  public static final int thread_detail_image_item = 0x7f0e01e6;

  public static final int thread_detail_images_item = 0x7f0e01e7;

  public static final int thread_image_item = 0x7f0e01e8;

  public static final int thread_images_item = 0x7f0e01e9;

  public static final int thread_item = 0x7f0e01ea;

  public static final int toast_custom = 0x7f0e01eb;

  public static final int toast_mission = 0x7f0e01ec;

  public static final int top_item = 0x7f0e01ed;

  public static final int topic_item = 0x7f0e01ee;

  public static final int topic_list_item = 0x7f0e01ef;

  public static final int unsupported_item = 0x7f0e01f0;

  public static final int update_dialog_layout = 0x7f0e01f1;

  /**
   * update_dialog_layout above is 0x01f1 (497), and this entry is 0x01f2 (498). Names that share a
   * leading word sit next to each other only where the listing places them together.
   */
  public static final int update_level_dialog = 0x7f0e01f2;

  public static final int upsdk_app_dl_progress_dialog = 0x7f0e01f3;

  public static final int upsdk_ota_update_view = 0x7f0e01f4;

  public static final int user_avatar_item_layout = 0x7f0e01f5;

  public static final int user_game_item = 0x7f0e01f6;

  public static final int villager_challenger_item_layout = 0x7f0e01f7;

  public static final int villager_data_detail_view = 0x7f0e01f8;

  public static final int villager_pk_detail_fragment = 0x7f0e01f9;

  /**
   * The final ID has low part 0x01fa, or 506. Counting from 0 to 506 gives 507 fields in all. Its
   * full decimal value is 2,131,623,936 plus 506, or 2,131,624,442, which is still below
   * Integer.MAX_VALUE, so no ID in the class overflows into a negative int.
   */
  public static final int window_image_folders = 0x7f0e01fa;
}
