/*
 * Names push-setting categories as single-bit integer flags.
 */
package com.galrovio.rastar.data.push;

public final class PushSettingType {
    public static final PushSettingType INSTANCE = new PushSettingType();

    /**
     * Each value is a distinct power of two, so several can be OR-ed into one int, e.g. COMMUNITY
     * | GAME = 9, and tested again with &.
     */
    public static final int COMMUNITY = 1;
    public static final int MALL = 2;
    public static final int MEMBER = 4;
    public static final int GAME = 8;
    public static final int SERVICE = 16;
    public static final int WECHAT = 32;
}
