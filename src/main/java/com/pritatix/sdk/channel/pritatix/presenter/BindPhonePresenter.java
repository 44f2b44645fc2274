/*
 * Binds a phone to the current account through a phone-and-code dialog. init, called from the
 * BasePresenter constructor, builds the dialog once, and show pushes it onto DialogStack. The
 * dialog's callback either requests a BIND SMS code and hands the reply to setCodeBtn, or submits
 * the phone and code to bindPhone. On success, dismiss stops the shared timers and pops only the
 * top dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter {
    public CommonScaleDialog mPhoneAndCodeDialog;
    public String mPhoneNum;
    public String mCode;

    public BindPhonePresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        // mActivity and mUserBean are already set here, because BasePresenter assigns them before
        // calling init.
        mPhoneAndCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, "绑定手机", "", "", false, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                // Any type other than "code" is treated as the final submit.
                if("code".equals(data.get("type"))) {
                    String phoneNum = String.valueOf(data.get("phoneNum"));
                    String timestamp = String.valueOf(new Date().getTime());
                    // Sign input is phone + "BIND" + timestamp + salt, MD5 in lowercase hex;
                    // "BIND" must match the type parameter.
                    String token = phoneNum + "BIND" + timestamp + "YOUR_SIGN_SALT";
                    String sign = MD5Util.getMD5(token).toLowerCase();
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNum);
                    params.put("type", "BIND");
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);
                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean response) {
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, response);
                        }
                    });
                } else {
                    // Kept in fields; a missing entry becomes the text "null" through
                    // String.valueOf.
                    mCode = String.valueOf(data.get("code"));
                    mPhoneNum = String.valueOf(data.get("phoneNum"));
                    CommonHttpService.bindPhone(mActivity, mUserBean.getUsername(), mPhoneNum, mCode, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean response) {
                            if("0".equals(response.getStatus())) {
                                ToastUtil.show("绑定成功");
                                dismiss();
                            } else {
                                ToastUtil.show(response.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        DialogStack.getInstance().push(mPhoneAndCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pops only the top dialog, unlike the ID-card and guest presenters, which clear the whole
        // stack.
        DialogStack.getInstance().pop(mActivity);
    }
}
