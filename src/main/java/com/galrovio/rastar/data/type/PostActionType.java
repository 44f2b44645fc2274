/*
 * Numbers post operations from 0 to 3; these int codes differ from the string keys
 * ActionPermissionType uses for the same actions.
 */
package com.galrovio.rastar.data.type;

/**
 * 贴子相关操作
 */
public final class PostActionType {
    public static final PostActionType INSTANCE = new PostActionType();

    public static final int FAVOR = 0;
    public static final int EDIT = 1;
    public static final int REPORT = 2;
    public static final int DELETE = 3;
}
