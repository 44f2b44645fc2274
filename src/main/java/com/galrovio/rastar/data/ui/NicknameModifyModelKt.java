/*
 * Shared constants for the nickname change feature: a display limit and a key string.
 */
package com.galrovio.rastar.data.ui;

public final class NicknameModifyModelKt {
    /** 最多展示修改昵称次数  */
    public static final int MAX_SHOW_COUNT = 3;
    public static final String MODIFY_NICKNAME = "modify_nickname";
}
