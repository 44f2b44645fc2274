/*
 * Gives each kind of action on an entry a distinct integer from 0 to 5, with ITEM at 0.
 */
package com.galrovio.rastar.data.type;

/**
 * 以实体为目标的操作
 */
public final class ItemActionType {
    public static final ItemActionType INSTANCE = new ItemActionType();

    public static final int ITEM = 0;
    public static final int LIKE = 1;
    public static final int COMMENT = 2;
    public static final int DELETE = 3;
    public static final int MORE = 4;
    public static final int USER = 5;
}
