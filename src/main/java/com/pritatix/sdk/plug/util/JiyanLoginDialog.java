/*
 * Shows an AlertDialog with the carrier as title and the phone as message, and reports the pressed
 * button to the callable as one of three words. show builds a new dialog on each call, while hide,
 * display and dismiss act on the last one built.
 */
package com.pritatix.sdk.plug.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.IDialog;

/** One-click login panel: the masked number and carrier; answers "oneClick", "otherWay" or "close". */
public class JiyanLoginDialog implements IDialog {
    public Activity mActivity;
    public String mPhone, mOperator;
    /**
     * Raw Callable; it has to be set, since every button calls it without a null check.
     */
    public Callable mCallable;
    public AlertDialog mDialog;

    public JiyanLoginDialog(Activity activity, String phone, String operator, Callable callable) {
        mActivity = activity;
        mPhone = phone;
        mOperator = operator;
        mCallable = callable;
    }

    @Override
    public void show() {
        // setCancelable(false) stops back and outside taps from closing it, so the player leaves
        // through a button.
        mDialog = new AlertDialog.Builder(mActivity).setTitle(mOperator).setMessage(mPhone).setCancelable(false)
                .setPositiveButton("本机号码一键登录", (d, w) -> mCallable.call("oneClick"))
                .setNeutralButton("其他账号登录", (d, w) -> mCallable.call("otherWay"))
                .setNegativeButton("关闭", (d, w) -> mCallable.call("close")).create();
        mDialog.show();
    }

    @Override
    public void hide() {
        // hide keeps the dialog so display can show it again; before show, all three of these
        // calls do nothing.
        if (mDialog != null) mDialog.hide();
    }

    @Override
    public void display() {
        if (mDialog != null) mDialog.show();
    }

    @Override
    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}
