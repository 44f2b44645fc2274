/*
 * Material kinds whose ordinal() follows declaration order, so NOPE is 0; inserting a constant
 * shifts every later ordinal.
 */
package com.galrovio.rastar.data.type;

public enum MaterialType {
    NOPE,
    CURRENCY,
    PROP,
    BAG,
    EQUIP,
    EXP,
    VITALITY,
    PART_EXP,
    SKILL,
    TOP_LEVEL,
    MEDAL;
}
