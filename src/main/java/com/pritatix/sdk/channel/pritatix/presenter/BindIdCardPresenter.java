/*
 * Drives the real-name verification dialog. show can first ask the server whether the user has a
 * bound phone, then pushes a BindIdCardDialog onto DialogStack with that phone prefilled or empty.
 * The dialog reports back through one callback whose action chooses between submitting the ID card
 * through bindIdCard and requesting an SMS code through sendPhoneMtCode. A successful bind clears
 * the re-auth tip, re-runs autoLogin, stops the dialog timers and empties the whole DialogStack.
 * Analytics events go through PlugManager when the window opens, when a code is requested and when
 * a result arrives.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.pritatix.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardPresenter extends BasePresenter{
    public View.OnClickListener mListener;
    public CommonScaleDialog mIdCardDialog;
    public String mPhoneNum;

    // 是否需要检查绑定手机号
    public boolean mNeedCheckBind = true;
    // 重新绑定身份证
    public boolean mNeedReBindCard = false;

    public BindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    /**
     * Must be set before show, because getIdCardDialog reads mListener when it builds the dialog;
     * null makes back pop the top dialog.
     */
    public void setBackListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void setNeedCheckBind(boolean checkBind) {
        this.mNeedCheckBind = checkBind;
    }

    public void setNeedReBindCard(boolean needReBindCard) {
        this.mNeedReBindCard = needReBindCard;
    }

    /**
     * Left empty: the dialog is built in show, once the bound phone may be known, rather than in
     * the constructor.
     */
    @Override
    public void init() {

    }

    @Override
    public void show() {
        if(mNeedCheckBind) {
            CommonHttpService.getPhoneBindStatus(mActivity, mUserBean.getUsername(), new Callable<BaseBean>() {
                @Override
                public void call(BaseBean response) {
                    if ("0".equals(response.getStatus())) {
                        // Gson maps JSON booleans to Boolean and numbers to Double, so isBind is
                        // cast and phone goes through String.valueOf.
                        Map<String, Object> dataMap = new Gson().fromJson(response.getData(), Map.class);
                        boolean isBind = (Boolean) dataMap.get("isBind");
                        if(isBind) {
                            String phoneNum = String.valueOf(dataMap.get("phone"));
                            DialogStack.getInstance().push(getIdCardDialog(phoneNum, mListener), mActivity);
                        } else {
                            DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                        }
                    } else {
                        DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                    }
                }
            });
        } else {
            DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
        }

        // Reported as soon as show runs, even while the status request is still pending.
        PlugManager.getInstance().eventReport("ShushuLog", "open_certification_window", "");
    }

    /**
     * An empty phoneNum means the dialog's phone field is used; a non-empty one is used for both
     * submit and code requests. Each call replaces mIdCardDialog.
     */
    public CommonScaleDialog getIdCardDialog(String phoneNum, View.OnClickListener listener) {
        mIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(mActivity, "实名认证", phoneNum, false, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> params) {
                // Any action other than "submit" is treated as a request for an SMS code.
                if("submit".equals(params.get("action"))) {
                    if(TextUtils.isEmpty(phoneNum)) {
                        mPhoneNum = String.valueOf(params.get("phoneNum"));
                    } else {
                        mPhoneNum = phoneNum;
                    }
                    // String.valueOf turns a missing entry into the text "null" rather than null.
                    String mtCode = String.valueOf(params.get("code"));
                    String realName = String.valueOf(params.get("realName"));
                    String idCard = String.valueOf(params.get("idCard"));
                    CommonHttpService.bindIdCard(mActivity, mUserBean.getUsername(), idCard, realName, mPhoneNum, mtCode, mNeedReBindCard, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean response) {
                            Map<String, Object> extra = new HashMap<>();
                            if("0".equals(response.getStatus())) {
                                mUserBean.setReAuthTip("");
                                PritatixUserManager.getInstance().autoLogin(mUserBean);
                                ToastUtil.show("绑定身份证成功");
                                // This dismiss clears the entire DialogStack, not just this
                                // dialog.
                                dismiss();
                                extra.put("if_sucess", true);
                            } else {
                                ToastUtil.show(response.getMessage());
                                extra.put("if_sucess", false);
                                extra.put("false_reason", response.getMessage());
                            }
                            PlugManager.getInstance().eventReport("ShushuLog", "certification_result", new Gson().toJson(extra));
                        }
                    });
                } else {
                    try {
                        String mobile;
                        if(TextUtils.isEmpty(phoneNum)) {
                            mobile = String.valueOf(params.get("phoneNum"));
                        } else {
                            mobile = phoneNum;
                        }
                        String needVerify = String.valueOf(params.get("needVerify"));
                        String timestamp = String.valueOf(new Date().getTime());
                        // The type string in the token must match the "type" parameter sent below,
                        // so the server can rebuild the same MD5.
                        String token = mobile + "BIND_ID_CARD_DYNAMIC" + timestamp + "YOUR_SIGN_SALT";
                        String sign = MD5Util.getMD5(token).toLowerCase();
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", mobile);
                        param.put("type", "BIND_ID_CARD_DYNAMIC");
                        param.put("timestamp", timestamp);
                        param.put("sign", sign);

                        // Captcha fields are attached only when the dialog asks for verification
                        // with "1".
                        if("1".equals(needVerify)) {

                            // 验证码模式的值可能不是字符串，按对象取其文本
                            int mode = new Double(String.valueOf(params.get("_ltcaptcha_mode"))).intValue();
                            // Mode 2 forwards all seven prefixed captcha fields; any other mode
                            // sends only the code and id under the plain names captchaCode and
                            // captchaId.
                            if(mode == 2) {
                                param.put("_ltcaptcha_sys", params.get("_ltcaptcha_sys"));
                                param.put("_ltcaptcha_captchaId", params.get("_ltcaptcha_captchaId"));
                                param.put("_ltcaptcha_captchaCode", params.get("_ltcaptcha_captchaCode"));
                                param.put("_ltcaptcha_token", params.get("_ltcaptcha_token"));
                                param.put("_ltcaptcha_sessionId", params.get("_ltcaptcha_sessionId"));
                                param.put("_ltcaptcha_sig", params.get("_ltcaptcha_sig"));
                                param.put("_ltcaptcha_scene", params.get("_ltcaptcha_scene"));
                            } else {
                                param.put("captchaCode", params.get("_ltcaptcha_captchaCode"));
                                param.put("captchaId", params.get("_ltcaptcha_captchaId"));
                            }
                        }
                        // Effectively final copy so the async callback can use the phone.
                        final String phone = mobile;
                        CommonHttpService.sendPhoneMtCode(mActivity, param, true, new Callable<NewBaseBean<MtCodeBean>>() {
                            @Override
                            public void call(NewBaseBean<MtCodeBean> response) {
                                if(response == null) {
                                    ToastUtil.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                                    return;
                                }
                                // This response type has a numeric status, unlike the string
                                // status of BaseBean.
                                if(response.getStatus() == 0) {
                                    ToastUtil.show("验证码已发送");
                                    // The countdown starts only after a successful send.
                                    BindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                                } else {
                                    ToastUtil.show(response.getMessage());
                                }

                                // Checked whatever the status is, so a limit flag is recorded even
                                // when sending failed.
                                MtCodeBean data = response.getData();
                                if(null != data) {
                                    if("1".equals(data.getLimit())) {
                                        // Stores "1," plus a compact date under the phone number
                                        // in the "phone_sms_file" preferences.
                                        SharedPreferencesUtil.put(mActivity, "phone_sms_file", phone, "1,"+ DateUtil.getDateStrCompact(new Date()));
                                    }
                                }
                            }
                        });
                        // Reported once the request is issued, before its response arrives.
                        PlugManager.getInstance().eventReport("ShushuLog", "click_certification_message", "");
                    } catch (Exception e) {
                        ToastUtil.show("验证码发送失败");
                        e.printStackTrace();
                    }
                }
            }
        });
        // A caller-supplied listener replaces the default back action of popping one dialog.
        if (listener == null) {
            mIdCardDialog.setBackVisible(0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(0, listener);
        }
        return mIdCardDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears every dialog on the stack, not just the top one.
        DialogStack.getInstance().clear();
    }
}
