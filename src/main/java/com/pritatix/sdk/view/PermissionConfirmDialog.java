/*
 * Collects a title, a message and a listener, then shows a two-button alert the player cannot
 * cancel, which passes confirm and cancel to the listener.
 */
package com.pritatix.sdk.view;

import android.content.Context;

import com.pritatix.sdk.util.ResUtil;

/** Asks for one permission group, with its title and description from the privacy config. */
public class PermissionConfirmDialog {
    public Context mContext;
    public String mTitle, mMsg, mIcon;
    public PermissionTipListener mListener;

    public PermissionConfirmDialog(Context context) {
        mContext = context;
    }

    public void setTitle(String title) { mTitle = title; }

    public void setIcon(String icon) { mIcon = icon; }

    public void setMsg(String msg) { mMsg = msg; }

    public void setListener(PermissionTipListener listener) { mListener = listener; }

    public void show() {
        // Fields are read when show runs, so the setters have to come first; with a null listener
        // either button only closes the alert.
        new CustomAlertDialog(mContext).setTitle(mTitle).setMessage(mMsg).setCancelable(false)
                .setPositiveButton(ResUtil.getString(mContext, "lt_confirm_text"), (d, w) -> { if (mListener != null) mListener.confirm(); })
                .setNegativeButton(ResUtil.getString(mContext, "lt_cancel_text"), (d, w) -> { if (mListener != null) mListener.cancle(); })
                .create().show();
    }

    public interface PermissionTipListener {
        void confirm();

        /**
         * Called for the negative button; implementers have to use the name as spelt here.
         */
        void cancle();
    }
}
