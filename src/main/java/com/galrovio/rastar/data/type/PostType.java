/*
 * Codes the three post kinds from 1 to 3: ordinary, interactive and moment.
 */
package com.galrovio.rastar.data.type;

/**
 * 贴子类型
 */
public final class PostType {
    public static final PostType INSTANCE = new PostType();

    public static final int ORDINARY = 1;
    public static final int INTERACTIVE = 2;
    public static final int MOMENT = 3;
}
