/*
 * Codes skill progress in rising order: locked 0, unlocked 1, equipped 2.
 */
package com.galrovio.rastar.data.type;

public final class SkillState {
    public static final SkillState INSTANCE = new SkillState();

    public static final int STATE_LOCK = 0;
    public static final int STATE_UNLOCKED = 1;
    /**
     * Unlike EquipState, where equipped is 1, equipped here is 2.
     */
    public static final int STATE_EQUIPPED = 2;
}
