/*
 * Names the integer codes for push message kinds as static constants. The shared INSTANCE holds no
 * state and only gives callers an object handle.
 */
package com.galrovio.rastar.data.push;

public final class PushMessageType {
    public static final PushMessageType INSTANCE = new PushMessageType();

    public static final int BATTLE_BALL = 1;
    public static final int RED_POINT = 2;
    public static final int USER_INFO = 3;
    public static final int BATTLE_BALL_STATE = 4;
    public static final int COMMENT_NOTIFY = 5;
    public static final int MAIL_NOTIFY = 6;
    public static final int CC_POST = 7;
    public static final int MAP_POPUP = 8;
    public static final int INTERACTIVE_POST = 9;
    /**
     * The codes jump from 9 to 12 and then to 14, so they do not form a dense range and cannot
     * index an array directly.
     */
    public static final int MISSION_TOAST = 12;
    public static final int UPDATE_INFO = 14;
    public static final int MALL_MESSAGE = 15;
}
