/*
 * Shows a notice the player cannot cancel for an account that needs activation. On confirm it
 * reports status "9" and the user's sid to the login callback as a LoginBackBean string, so
 * setUserBean has to come before the confirm tap to carry the id.
 */
package com.pritatix.sdk.view;

import android.app.Activity;

import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.ResUtil;

/** Asks an account that needs activation (login status "9") for its activation code. */
public class ActivateDialog {
    public Activity mActivity;
    public IPritaTixCallback mCallback;
    public UserBean mUserBean;

    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    /** Tells the player the account needs activation; confirm answers the login callback with status "9". */
    public void showActivatePage() {
        new CustomAlertDialog(mActivity).setTitle(ResUtil.getString(mActivity, "lt_hint_text")).setMessage("需要激活码激活")
                .setCancelable(false).setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), (d, w) -> {
                    // With a null callback, confirm only closes the alert.
                    if (mCallback == null) return;
                    LoginBackBean bean = new LoginBackBean();
                    // Without a user bean the user id stays unset.
                    if (mUserBean != null) bean.setUserId(mUserBean.getSid());
                    bean.setStatus("9");
                    bean.setMemo("需要激活码激活");
                    mCallback.loginCallBack(bean.objToStr());
                }).create().show();
    }
}
