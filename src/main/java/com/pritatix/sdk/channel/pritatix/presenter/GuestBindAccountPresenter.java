/*
 * Upgrades a guest account by binding it to a phone-number username. init, run from the
 * BasePresenter constructor, reads the game id from properties and builds a phone-and-code dialog
 * whose callback handles both steps. A "code" event reports step 6, requests a GUEST_UPGRADE code
 * signed over username, type, timestamp and salt, and lets setCodeBtn handle the reply together
 * with the username. Any other event submits the phone, guest sid, game and code. Success reports
 * step 7, clears the dialogs, logs out and opens the login dialog; failure reports step 8 with the
 * server message.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuestBindAccountPresenter extends BasePresenter{
    public String mGame;
    public CommonScaleDialog mPhoneCodeDialog;
    public String mCode;

    public GuestBindAccountPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        // Read once here and reused for both the code request and the final bind.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, ResUtil.getString(mActivity, "lt_guest_bind_account_title"), ResUtil.getString(mActivity, "lt_phone_code_hint_username"), "", false, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> data) {
                if("code".equals(data.get("type"))) {
                    //游客升级-点击获取验证码
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "6", "");
                    // Final because the async callback below passes it to setCodeBtn.
                    final String username = String.valueOf(data.get("phoneNum"));
                    String timestamp = String.valueOf(new Date().getTime());
                    String token = username + "GUEST_UPGRADE" + timestamp + "YOUR_SIGN_SALT";
                    String sign = MD5Util.getMD5(token).toLowerCase();
                    Map<String, String> params = new HashMap<>();
                    // Unlike the plain phone binding, this request names the phone "username" and
                    // also sends the game.
                    params.put("username", username);
                    params.put("game", mGame);
                    params.put("type", "GUEST_UPGRADE");
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);
                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean response) {
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, response, username);
                        }
                    });
                } else {
                    mCode = String.valueOf(data.get("code"));
                    String phoneNum = String.valueOf(data.get("phoneNum"));
                    // The guest's sid identifies which session is upgraded.
                    CommonHttpService.guestBindAccount(mActivity, phoneNum, mUserBean.getSid(), mGame, mCode, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean response) {
                            if("0".equals(response.getStatus())) {
                                //游客-游客升级成功
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "7", "");
                                // dismiss runs before logout and the login dialog, so the upgrade
                                // dialogs are already cleared when login is shown.
                                dismiss();
                                ToastUtil.show("升级成功，请使用已绑定账号重新登录");
                                PritatixSDK.getInstance().logout(null);
                                PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                            } else {
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "8", response.getMessage());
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
        DialogStack.getInstance().push(mPhoneCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Empties the whole DialogStack rather than popping only this dialog.
        DialogStack.getInstance().clear();
    }
}
