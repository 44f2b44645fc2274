/*
 * Two integer states, with 0 for not equipped and 1 for equipped.
 */
package com.galrovio.rastar.data.type;

/**
 * 装备状态
 */
public final class EquipState {
    public static final EquipState INSTANCE = new EquipState();

    public static final int STATE_NOT_EQUIPPED = 0;
    public static final int STATE_EQUIPPED = 1;
}
