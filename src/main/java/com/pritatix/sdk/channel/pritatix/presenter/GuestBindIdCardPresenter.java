/*
 * Drives a guest account's combined phone-binding and real-name verification dialog. show pushes
 * the dialog built by getIdCardDialog onto the shared DialogStack. The dialog's callback passes a
 * map whose "action" key picks the path: a submit sends phone, SMS code, ID number and real name
 * with the guest session id; "code" requests an SMS code through setRegisterPhoneCode; anything
 * else switches to GuestBindAccountPresenter. A listener given to setBackListener before show
 * becomes the back-button handler; without one, back just pops the stack.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuestBindIdCardPresenter extends BasePresenter {

    /**
     * Back-button listener that show hands to getIdCardDialog; it stays null unless
     * setBackListener ran first, and null makes back pop the dialog stack.
     */
    public View.OnClickListener mListener;
    public CommonScaleDialog mIdCardDialog;
    /**
     * Overwritten with the phone number on every submit, whether or not the bind then succeeds.
     */
    public String mPhoneNum;

    public GuestBindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the whole dialog stack rather than popping one entry, so every dialog pushed
        // before this one closes as well.
        DialogStack.getInstance().clear();
    }

    @Override
    public void show() {
        DialogStack.getInstance().push(getIdCardDialog(mListener), mActivity);
    }

    public CommonScaleDialog getIdCardDialog(View.OnClickListener listener) {
        // Rebuilds the dialog on every call and replaces mIdCardDialog with it.
        mIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(mActivity, "注册并认证", "", true, new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String, String> map) {
                // The dialog signals which control was used through the "action" entry; the other
                // entries are the form fields.
                if ("submit".equals(map.get("action"))) {
                    // The report with "2" goes out before the bind request, so it is sent even if
                    // the request later fails.
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "2", "");
                    // String.valueOf turns a missing entry into the text "null", so an absent
                    // field is sent as that string rather than as null.
                    mPhoneNum = String.valueOf(map.get("phoneNum"));
                    String phoneCode = String.valueOf(map.get("code"));
                    String idCard = String.valueOf(map.get("idCard"));
                    String realName = String.valueOf(map.get("realName"));
                    CommonHttpService.guestBindIdcard(mActivity,mPhoneNum, mUserBean.getSid(), phoneCode, idCard, realName, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // Only status "0" counts as success; any other status shows the server
                            // message as a toast and reports "4" with that message.
                            if ("0".equals(baseBean.getStatus())) {
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "3", "");
                                // dismiss clears the stack before the logout and the login index
                                // dialog, so the newly shown login dialog is not cleared away with
                                // the old ones.
                                dismiss();
                                PritatixSDK.getInstance().logout(null);
                                PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                                ToastUtil.show("实名认证成功，请使用已绑定账号重新登录");
                            } else {
                                ToastUtil.show(baseBean.getMessage());
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "4", baseBean.getMessage());
                            }
                        }
                    });
                } else if ("code".equals(map.get("action"))) {
                    setRegisterPhoneCode(map);
                } else {
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "5", "");
                    new GuestBindAccountPresenter(mActivity,mUserBean).show();
                }
            }
        });
        // With no listener, back pops only this dialog and leaves the rest of the stack in place.
        if (listener == null) {
            mIdCardDialog.setBackVisible(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(0, listener);
        }

        return mIdCardDialog;
    }

    public void setBackListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds and sends a REGISTER_DYNAMIC SMS request for the phone number in the dialog's map;
     * any exception thrown while building it is caught below and shown as a toast.
     */
    private void setRegisterPhoneCode(final Map map) {
        try {
            String phoneNum = String.valueOf(map.get("phoneNum"));
            String _ltcaptcha_flag = String.valueOf(map.get("needVerify"));
            // Milliseconds since the epoch; the same string goes both into the sign and into the
            // request, so both must use this one value.
            String timestamp = String.valueOf(new Date().getTime());
            // The sign is the lower-case MD5 of phone, type, timestamp and a fixed suffix joined
            // in that order, e.g. phone "123" and timestamp "T" hash
            // "123REGISTER_DYNAMICT%pritatix".
            String sign = MD5Util.getMD5(phoneNum+"REGISTER_DYNAMIC"+timestamp+"%pritatix").toLowerCase();
            Map<String,Object> paramMap = new HashMap<>();
            paramMap.put("username",phoneNum);
            paramMap.put("phone",phoneNum);
            paramMap.put("type","REGISTER_DYNAMIC");
            // Captcha fields are added only when needVerify is "1"; otherwise the request carries
            // just username, phone, type, timestamp and sign.
            if ("1".equals(_ltcaptcha_flag)) {
                // Parsed through Double so a numeric value such as "2.0" still becomes 2; a
                // missing mode throws here, and the catch below turns that into an error toast.
                int _ltcaptcha_mode = new Double(map.get("_ltcaptcha_mode").toString()).intValue();

                // Mode 2 forwards all seven _ltcaptcha_ fields under their own names; any other
                // mode sends only the code and id, renamed to captchaCode and captchaId.
                if (_ltcaptcha_mode == 2) {
                    paramMap.put("_ltcaptcha_sys",map.get("_ltcaptcha_sys"));
                    paramMap.put("_ltcaptcha_captchaId",map.get("_ltcaptcha_captchaId"));
                    paramMap.put("_ltcaptcha_captchaCode",map.get("_ltcaptcha_captchaCode"));
                    paramMap.put("_ltcaptcha_token",map.get("_ltcaptcha_token"));
                    paramMap.put("_ltcaptcha_sessionId",map.get("_ltcaptcha_sessionId"));
                    paramMap.put("_ltcaptcha_sig",map.get("_ltcaptcha_sig"));
                    paramMap.put("_ltcaptcha_scene",map.get("_ltcaptcha_scene"));

                } else {
                    paramMap.put("captchaCode",map.get("_ltcaptcha_captchaCode"));
                    paramMap.put("captchaId",map.get("_ltcaptcha_captchaId"));
                }
            }
            paramMap.put("timestamp",timestamp);
            paramMap.put("sign",sign);
            CommonHttpService.sendPhoneMtCode(mActivity, paramMap, true, new Callable<NewBaseBean<MtCodeBean>>() {
                @Override
                public void call(NewBaseBean<MtCodeBean> newBaseBean) {
                    // A null response gets the generic data-format message and skips the limit
                    // bookkeeping below.
                    if (newBaseBean == null) {
                        ToastUtil.show(ResUtil.getString(mActivity,ResId.string.lt_data_format_msg));
                        return;
                    }
                    int status = newBaseBean.getStatus();
                    if (status == 0) {
                        ToastUtil.show("验证码已发送");
                        //设置验证码按钮倒计时
                        BindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                    } else if (10001 == status) {
                        // Status 10001 pushes the factory's registered dialog with the server
                        // message instead of showing a toast.
                        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mActivity, newBaseBean.getMessage()),mActivity);
                    } else {
                        ToastUtil.show(newBaseBean.getMessage());
                    }
                    // This check runs for every non-null response, whatever its status.
                    MtCodeBean mtCodeBean = newBaseBean.getData();
                    if (mtCodeBean != null) {
                        if ("1".equals(mtCodeBean.getLimit())) {
                            // Stores "1," plus a compact form of the current date under the phone
                            // number in the phone_sms_guest_file preferences.
                            String info = "1"+","+ DateUtil.getDateStrCompact(new Date());
                            SharedPreferencesUtil.put(mActivity, "phone_sms_guest_file",phoneNum,info);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.show("验证码发送错误");
            e.printStackTrace();
        }
    }

}
