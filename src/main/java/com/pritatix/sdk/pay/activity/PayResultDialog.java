/*
 * Builds and shows a dialog with a success or failure image, a message and a close icon.
 * setPayResult and setBackListener store values in fields. create registers a view callback that
 * reads these fields when it runs, not when create is called. show and dismiss do nothing until
 * create has made the dialog.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class PayResultDialog {
    public Activity mActivity;
    public CustomScaleDialog mDialog;

    public View.OnClickListener mListener;

    public boolean mPayResult;
    public String mPayMsg;

    public PayResultDialog(Activity activity) {
        this.mActivity = activity;
    }

    public PayResultDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_pay_result", true);
        mDialog.setCancelable(false);
        mDialog.setDialogName("payResultDialog");
        // The image is chosen from mPayResult: the success drawable when true, the failure
        // drawable when false.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int oriens) {
                ImageView resultImg = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_img));
                ImageView closeBtn = (ImageView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_close));
                TextView resultTxt = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_txt));
                if (mPayResult) {
                    resultImg.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_emoji_success"));
                } else {
                    resultImg.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_emoji_fail"));
                }
                resultTxt.setText(mPayMsg);
                // If setBackListener was never called, the close icon gets a null listener and
                // does nothing when tapped.
                closeBtn.setOnClickListener(mListener);
            }
        });
        return this;
    }

    public PayResultDialog setBackListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public PayResultDialog setPayResult(boolean payResult, String msg) {
        this.mPayResult = payResult;
        this.mPayMsg = msg;
        return this;
    }

    public void show() {
        if (mDialog == null)   return;
        mDialog.show(mActivity);
    }

    public void dismiss() {
        if (mDialog == null)   return;
        mDialog.dismiss();
    }
}
