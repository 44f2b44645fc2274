/*
 * Lists five XML resource IDs, marked XmlRes, with consecutive values from 2132017158 to
 * 2132017162 in name order.
 */
package com.galrovio.common;

import androidx.annotation.XmlRes;

public final class R$xml {
    /**
     * These are compile-time constants, so their values are inlined into callers.
     */
    @XmlRes
    public static final int standalone_badge = 2132017158;
    @XmlRes
    public static final int standalone_badge_gravity_bottom_end = 2132017159;
    @XmlRes
    public static final int standalone_badge_gravity_bottom_start = 2132017160;
    @XmlRes
    public static final int standalone_badge_gravity_top_start = 2132017161;
    @XmlRes
    public static final int standalone_badge_offset = 2132017162;
}
