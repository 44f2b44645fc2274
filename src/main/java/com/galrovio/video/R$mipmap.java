/*
 * Holds the integer IDs that Android uses for the app's 12 mipmap image resources, one constant
 * per name, rising in alphabetical name order.
 */
package com.galrovio.video;

public final class R$mipmap {
  /**
   * This is the lowest mipmap ID, 2131689472. The next one, ic_volume_off_white, is 2131689475, so
   * values skip and must always be referenced by name.
   */
  public static final int ic_brightness_white = 2131689472;

  public static final int ic_volume_off_white = 2131689475;

  public static final int ic_volume_up_white = 2131689476;

  public static final int icon_arrow_right = 2131689479;

  public static final int icon_back_white = 2131689480;

  public static final int icon_close = 2131689481;

  public static final int icon_exit_full_screen = 2131689482;

  public static final int icon_full_screen = 2131689483;

  public static final int icon_player_back = 2131689491;

  public static final int player_icon_start_play = 2131689494;

  public static final int seek_bar_progress = 2131689500;

  public static final int seek_bar_progress_default = 2131689501;
}
