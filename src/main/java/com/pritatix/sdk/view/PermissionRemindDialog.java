package com.pritatix.sdk.view;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

/** Tells why the permissions are needed before the system asks; confirm goes on to the request. */
public class PermissionRemindDialog {
    public void show(Activity activity, String[] permissions, final Callable callable) {
        CustomAlertDialog d = new CustomAlertDialog(activity).setTitle(ResUtil.getString(activity, "lt_remind_text"))
                .setMessage(ResUtil.getString(activity, "lt_request_permission_msg")).setCancelable(false)
                .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), (dialog, which) -> callable.call(null));
        d.create().show();
    }
}
