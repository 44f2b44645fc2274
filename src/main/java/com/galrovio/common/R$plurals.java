/*
 * Holds one plurals resource ID, a constant marked PluralsRes.
 */
package com.galrovio.common;

import androidx.annotation.PluralsRes;

public final class R$plurals {
    @PluralsRes
    public static final int mtrl_badge_content_description = 2131755008;
}
