/*
 * Shows a blocking alert whose title, message and button count come from a JSON config string. The
 * constructor parses that config and keeps a default for any key that is absent or unreadable.
 * showTips then builds the alert and reports the chosen button to the callback as 1 (confirm) or 0
 * (cancel).
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Map;

public class ShowTipsDialog {
    public Activity mActivity;
    public String mTitle = "温馨提示";
    public String mTips = "";
    /**
     * Only "2" adds a cancel button; any other value leaves a single confirm button.
     */
    public String mBtnCount = "1";
    public Callable mCallable;
    public ShowTipsDialog(Activity activity, String config, Callable callable) {
        mActivity = activity;
        mCallable = callable;
        try {
            // Parse errors are caught below, so a bad config leaves the defaults in place.
            Map<String, String> data = JsonUtil.getInstance().fromJson(config, Map.class);
            if (data.get("title") != null) mTitle = data.get("title");
            if (data.get("tips") != null) mTips = data.get("tips");
            if (data.get("btnCount") != null) mBtnCount = data.get("btnCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showTips() {
        CustomAlertDialog dialog = new CustomAlertDialog(mActivity).setTitle(mTitle)
            .setMessage(mTips).setPositiveButton(ResUtil.getString(mActivity,"lt_confirm_text"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCallable != null) {
                                mCallable.call(1);
                            }
                        }
                    }).setCancelable(false);
        // The check is an exact string match, so a numeric 2 in the config does not add the second
        // button.
        if ("2".equals(mBtnCount)) {
            dialog.setNegativeButton(ResUtil.getString(mActivity,"lt_cancel_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallable != null) {
                        // Cancel reports 0, while confirm above reports 1.
                        mCallable.call(0);
                    }
                }
            });
        }
        dialog.create().show();
    }
}
