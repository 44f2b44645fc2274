/*
 * Assigns each notification kind a distinct consecutive integer from 1 to 11.
 */
package com.galrovio.rastar.data.type;

/**
 * 通知类型对应代码
 */
public final class NotifyMessageType {
    public static final NotifyMessageType INSTANCE = new NotifyMessageType();

    public static final int MAIL = 1;
    public static final int OFFLINE = 2;
    public static final int REPLY = 3;
    public static final int BOX = 4;
    public static final int FORGE = 5;
    public static final int DAILY_MISSION = 6;
    public static final int REWARD_MISSION = 7;
    public static final int GIFT = 8;
    public static final int MESSAGE = 9;
    public static final int GAME_UPGRADE = 10;
    /**
     * MISSION (11) is its own kind, separate from DAILY_MISSION (6) and REWARD_MISSION (7).
     */
    public static final int MISSION = 11;
}
