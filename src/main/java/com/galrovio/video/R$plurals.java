/*
 * Holds the single ID of a plural resource, whose text Android chooses by quantity.
 */
package com.galrovio.video;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 2131755008;
}
