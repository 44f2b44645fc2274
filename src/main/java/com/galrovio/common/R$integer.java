/*
 * Holds int constants that name integer resources, following the Android R-class pattern in which
 * each nested class groups the identifiers of one resource type. Callers pass these identifiers to
 * resource lookups instead of using the numbers as values, and because the fields are static final
 * compile-time constants, code that refers to them inlines the number.
 */
package com.galrovio.common;

/**
 * Final, with only static fields, so it serves purely as a namespace and is never instantiated for
 * state.
 */
public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131492864;
    public static final int abc_config_activityShortDur = 2131492865;
    public static final int anim_time = 2131492866;
    public static final int app_bar_elevation_anim_duration = 2131492868;
    public static final int bottom_sheet_slide_duration = 2131492869;
    public static final int cancel_button_image_alpha = 2131492870;
    public static final int config_tooltipAnimTime = 2131492871;
    public static final int design_snackbar_text_max_lines = 2131492874;
    public static final int design_tab_indicator_anim_duration_ms = 2131492875;
    /**
     * Each value is an identifier, not a duration; the actual timing behind names like this is
     * read from resource data at runtime.
     */
    public static final int hide_password_duration = 2131492876;
    public static final int mtrl_badge_max_character_count = 2131492877;
    public static final int mtrl_btn_anim_delay_ms = 2131492878;
    public static final int mtrl_btn_anim_duration_ms = 2131492879;
    public static final int mtrl_calendar_header_orientation = 2131492880;
    public static final int mtrl_calendar_selection_text_lines = 2131492881;
    public static final int mtrl_calendar_year_selector_span = 2131492882;
    public static final int mtrl_card_anim_delay_ms = 2131492883;
    public static final int mtrl_card_anim_duration_ms = 2131492884;
    public static final int mtrl_chip_anim_duration = 2131492885;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492886;
    public static final int show_password_duration = 2131492887;
    public static final int status_bar_notification_info_maxnum = 2131492888;
}
