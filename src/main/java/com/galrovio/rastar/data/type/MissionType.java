/*
 * Integer codes 1 to 4 for the mission categories; the single shared instance is created once in
 * the static initializer.
 */
package com.galrovio.rastar.data.type;

/** 任务类型：1每日任务，2活跃任务，3奖励任务，4对战任务 */
public final class MissionType {
    public static final int DAILY = 1;
    public static final int ACTIVE = 2;
    public static final int REWARD = 3;
    public static final int BATTLE = 4;

    public static final MissionType INSTANCE;

    static {
        MissionType instance = new MissionType();
        INSTANCE = instance;
    }
}
