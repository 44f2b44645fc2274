/*
 * Names the string keys for actions that may be permitted on content.
 */
package com.galrovio.rastar.data.type;

public final class ActionPermissionType {
    public static final ActionPermissionType INSTANCE = new ActionPermissionType();

    public static final String DELETE = "delete";
    public static final String FAVOR = "favor";
    public static final String EDIT = "edit";
    public static final String REPORT = "report";
    public static final String SHARE = "share";
    public static final String TAG = "tag";
    public static final String REFINE = "refine";
    /**
     * The value is "clearPost" rather than "clean", so matching must go through this constant, not
     * its name.
     */
    public static final String CLEAN = "clearPost";
}
