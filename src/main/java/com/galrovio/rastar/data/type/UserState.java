/*
 * Codes user state with BAN at 0, NORMAL at 1 and SEAL at 2.
 */
package com.galrovio.rastar.data.type;

/**
 * 用户状态
 */
public final class UserState {
    public static final UserState INSTANCE = new UserState();

    public static final int BAN = 0;
    public static final int NORMAL = 1;
    public static final int SEAL = 2;
}
