/*
 * Handles login with a phone number and an SMS code for a number given at construction. init
 * builds the code dialog, and show pushes that dialog onto DialogStack, so init has to run before
 * show. The dialog's callback either calls sendLoginPhoneCode, which signs the request and reacts
 * to the server status, or submits the entered code to phoneCodeLogin. It then reports the
 * response to PritatixUserManager as a login success, a remind-pay prompt or a failure. dismiss
 * pops only the top dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneCodeLoginPresenter extends BasePresenter {
    /**
     * The code from the latest submit, overwritten each time.
     */
    public String mCode;
    public CommonScaleDialog mPhoneCodeDialog;
    public String mPhoneNum;

    public PhoneCodeLoginPresenter(Activity activity, String phoneNum) {
        super(activity);
        mPhoneNum = phoneNum;
    }

    @Override
    public void init() {
        // 20000L is the same 20000 ms countdown that sendLoginPhoneCode starts after a successful
        // send.
        mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, "手机短信验证", "",null, true, 20000L, new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String, String> map) {
                if ("code".equals(map.get("type"))) {
                    // An "isSelected" value of "1" gives true and any other value gives false; the
                    // flag only matters if a VerifySmsDialog is opened.
                    if ("1".equals(map.get("isSelected"))) {
                        sendLoginPhoneCode(true);
                    } else {
                        sendLoginPhoneCode(false);
                    }

                } else {
                    mCode = String.valueOf(map.get("code"));
                    CommonHttpService.phoneCodeLogin(mActivity,mPhoneNum, mCode, "mt", new Callable<NewBaseBean<UserBean>>() {
                        @Override
                        public void call(NewBaseBean<UserBean> newBaseBean) {
                            // A null response is reported as error code -3, appended to the login
                            // error string after a full-width colon.
                            if (newBaseBean == null) {
                                String errorCode = String.valueOf(-3);
                                PritatixUserManager.getInstance().loginFailNotify(errorCode, ResUtil.getString(mActivity,"lt_login_error_msg")+"："+errorCode, false);
                                return;
                            }
                            String status = String.valueOf(newBaseBean.getStatus());
                            // Statuses "0" and "9" both count as a login, but the bean keeps which
                            // one it was: "0" becomes user status "1" and "9" stays "9".
                            if ("0".equals(status) || "9".equals(status)) {
                                UserBean userBean = newBaseBean.getData();
                                // A successful status without user data is reported as error code
                                // -4.
                                if (userBean == null) {
                                    String errorCode = String.valueOf(-4);
                                    PritatixUserManager.getInstance().loginFailNotify(errorCode, ResUtil.getString(mActivity,"lt_login_error_msg")+"："+errorCode, false);
                                    return;
                                }
                                // The username is forced to the phone number, so saveMimiId and
                                // saveLoginUsername both key on that number.
                                userBean.setUsername(mPhoneNum);
                                if (status.equals("0")) {
                                    userBean.setStatus("1");
                                } else {
                                    userBean.setStatus("9");
                                }
                                // The mmid is saved only when it is not blank.
                                if (!PreCheck.isAnyBlank(userBean.getMmid())) {
                                    PritatixUserManager.getInstance().saveMimiId(mActivity, userBean.getUsername(), userBean.getMmid());
                                }
                                PritatixUserManager.getInstance().saveLoginUsername(mActivity,mPhoneNum);
                                // The login username is saved before success is announced.
                                PritatixUserManager.getInstance().loginSuccessNotify(userBean, false,false);
                            } else if ("10019".equals(status)) {
                                UserBean userBean = newBaseBean.getData();
                                // For 10019 the last remindPayLogin flag is true when the user is
                                // the stored guest user or is marked fast ("1"); the data is read
                                // without a null check.
                                if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) || "1".equals(userBean.getIsFast())) {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, newBaseBean.getMessage(),false,true);
                                } else {
                                    PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, newBaseBean.getMessage(),false,false);
                                }
                            } else {
                                // Every other status is forwarded as the error code, together with
                                // the server message.
                                PritatixUserManager.getInstance().loginFailNotify(status, newBaseBean.getMessage(), false);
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
        // Pops just the top dialog, unlike presenters that clear the whole stack.
        DialogStack.getInstance().pop(mActivity);
    }

    /**
     * isPosition is only passed on to VerifySmsDialog; the sign uses type LOGIN_MT with the same
     * phone + type + timestamp + suffix scheme as the other code requests.
     */
    private void sendLoginPhoneCode(final boolean isPosition) {
        final String timestamp = String.valueOf(new Date().getTime());
        final String sign = MD5Util.getMD5(mPhoneNum + "LOGIN_MT" + timestamp + "%pritatix").toLowerCase();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", mPhoneNum);
        paramMap.put("type", "LOGIN_MT");
        paramMap.put("timestamp", timestamp);
        paramMap.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mActivity, paramMap, true, new Callable<NewBaseBean<MtCodeBean>>() {
            @Override
            public void call(NewBaseBean<MtCodeBean> newBaseBean) {
                if (newBaseBean == null) {
                    ToastUtil.show(ResUtil.getString(mActivity,ResId.string.lt_data_format_msg));
                    return;
                }
                int status = newBaseBean.getStatus();
                // Status 0 starts the code button's 20000 ms countdown; no toast is shown.
                if (status == 0) {
                    final long countTime = 20000;
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mActivity, countTime);
                } else if (CommonHttpService.STATUS_LOGIN_MT == status) {
                    MtCodeBean mtCodeBean = newBaseBean.getData();
                    VerifySmsDialog dialog = new VerifySmsDialog(mActivity, mtCodeBean, mPhoneNum, isPosition);
                    DialogStack.getInstance().push(dialog, mActivity);
                } else if (status == 10004) {
                    final CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                    builder.setTitle("温馨提示");
                    builder.setCancelable(false);
                    builder.setMessage(newBaseBean.getMessage());
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the alert closes, a new LoginDialog is pushed on top of the
                            // current stack without popping the code dialog.
                            builder.dismiss();
                            LoginDialog loginDialog = new LoginDialog(mActivity);
                            DialogStack.getInstance().push(loginDialog, mActivity);
                        }
                    });
                    builder.create().show();
                } else {
                    // Any other status just shows the server message.
                    ToastUtil.show(newBaseBean.getMessage());
                }
            }
        });
    }
}
