/*
 * Codes tag kinds from 1 to 5, keeping GAME_RECOMMEND (5) separate from RECOMMEND (4).
 */
package com.galrovio.rastar.data.type;

public final class TagType {
    public static final TagType INSTANCE = new TagType();

    public static final int MODULE = 1;
    public static final int OFFICIAL = 2;
    public static final int CATEGORY = 3;
    public static final int RECOMMEND = 4;
    public static final int GAME_RECOMMEND = 5;
}
