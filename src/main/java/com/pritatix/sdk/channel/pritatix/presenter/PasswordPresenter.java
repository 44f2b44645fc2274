/*
 * Runs the password dialogs, with the flow chosen by the title passed in. The "找回密码" title first
 * asks for a username and checks that it exists, the "修改密码" title uses the current user's
 * username, and any other title sets a password for the current user. Every flow ends in
 * getPasswordDialog, whose type string ("1", "2" or "3") picks the dialog and the request its
 * submit sends. mUserName is shared between the username step and the later code and reset
 * requests.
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

import com.pritatix.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PasswordPresenter extends BasePresenter {

    public String mTitle;
    /**
     * Filled from the user bean for the change title, or by the username dialog for the retrieve
     * title; with any other title it stays null.
     */
    public String mUserName;

    public PasswordPresenter(Activity activity, UserBean userBean, String title) {
        super(activity,userBean);
        mTitle = title;
        if ("修改密码".equals(mTitle)) {
            mUserName = mUserBean.getUsername();
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // In the retrieve flow two dialogs were pushed, the username dialog and then the password
        // dialog, so both are popped and anything beneath them stays.
        if ("找回密码".equals(mTitle)) {
            DialogStack.getInstance().pop(mActivity);
            DialogStack.getInstance().pop(mActivity);
        } else {
            // The other flows clear the whole stack.
            DialogStack.getInstance().clear();
        }
    }

    @Override
    public void show() {
        if("找回密码".equals(mTitle)) {
            DialogStack.getInstance().push(getUserNameDialog(), mActivity);
        } else if ("修改密码".equals(mTitle)) {
            DialogStack.getInstance().push(getPasswordDialog("2"), mActivity);
        } else {
            DialogStack.getInstance().push(getPasswordDialog("3"), mActivity);
        }
    }

    /**
     * type "1" comes from the retrieve flow, "2" from change and "3" from any other title; only
     * "3" submits through setPwd, while the others reset by phone code.
     */
    private CommonScaleDialog getPasswordDialog(final String type) {
        return CommonDialogFactory.getInstance().createPasswordDialog(mActivity, "设置新密码", type, new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String, String> map) {
                // The map's "type" entry separates a code request from a password submit.
                if ("code".equals(map.get("type"))) {
                    final String phoneNum = String.valueOf(map.get("phoneNum"));
                    final String timestamp = String.valueOf(new Date().getTime());
                    // Same sign scheme as the other SMS requests: the lower-case MD5 of phone,
                    // "PWD_BACK", timestamp and the fixed suffix.
                    final String sign = MD5Util.getMD5(phoneNum + "PWD_BACK" + timestamp + "%pritatix").toLowerCase();
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("phone", phoneNum);
                    // mUserName is null here unless the change title or the username dialog set
                    // it.
                    paramMap.put("username", mUserName);
                    paramMap.put("type", "PWD_BACK");
                    paramMap.put("timestamp", timestamp);
                    paramMap.put("sign", sign);
                    CommonHttpService.sendPhoneCode(mActivity,paramMap, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // The dialog factory decides from the raw response how the code button
                            // reacts.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, baseBean);
                        }
                    });
                } else {
                    final String password = String.valueOf(map.get("password"));
                    if ("3".equals(type)) {
                        // Sets the password with the username, code and token already held in the
                        // user bean, without any SMS code.
                        CommonHttpService.setPwd(mActivity,mUserBean.getUsername(),password,mUserBean.getCode(),mUserBean.getToken(), new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                if ("0".equals(baseBean.getStatus())) {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "7", "");
                                    // The bean gets the new password before loginByPwd logs in
                                    // with it.
                                    mUserBean.setUserpwd(password);
                                    PritatixUserManager.getInstance().loginByPwd(mUserBean.getUsername(),password);
                                    dismiss();
                                } else {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "8", baseBean.getMessage());
                                    ToastUtil.show(baseBean.getMessage());
                                }

                            }
                        });
                    } else {
                        // The submit map carries the number under "phone", while the code request
                        // reads "phoneNum".
                        String phoneNum = String.valueOf(map.get("phone"));
                        String code = String.valueOf(map.get("code"));
                        CommonHttpService.resetPwdByPhone(mActivity, mUserName, password, phoneNum, code, new Callable<BaseBean>() {
                            @Override
                            public void call(final BaseBean baseBean) {
                                if ("0".equals(baseBean.getStatus())) {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "3", "");
                                    dismiss();
                                    // Both branches delete the saved account for mUserName; only
                                    // the change-password branch also logs out of the SDK.
                                    if ("找回密码".equals(mTitle)) {
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity,mUserName);
                                        ToastUtil.show("新密码设置成功，请重新登录");
                                    } else {
                                        ToastUtil.show("修改密码成功，请重新登录");
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity,mUserName);
                                        PritatixSDK.getInstance().logout(null);
                                    }
                                } else {
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "4", baseBean.getMessage());
                                    ToastUtil.show(baseBean.getMessage());
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    private CommonScaleDialog getUserNameDialog() {
        // The SDK version name from PropertiesUtil is passed to the username dialog.
        String packagName = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
        return CommonDialogFactory.getInstance().createUserNameDialog(mActivity, mTitle, packagName, new Callable<String>() {
            @Override
            public void call(String userName) {
                // Stored before the check so a later reset uses the name that was checked.
                mUserName = userName;
                CommonHttpService.checkUserExists(mActivity,mUserName, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // The report with "6" is sent for every response, before its status is
                        // looked at.
                        PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "6", "");
                        if ("0".equals(baseBean.getStatus())) {
                            // The response data is parsed as JSON into a Map, and isExists is read
                            // from it as a Boolean.
                            Map map = new Gson().fromJson(baseBean.getData(), Map.class);
                            boolean isExists = (Boolean) map.get("isExists");
                            if (isExists) {
                                // Pushing the password dialog on top of the username dialog is
                                // what gives the retrieve flow's dismiss two entries to pop.
                                DialogStack.getInstance().push(getPasswordDialog("1"), mActivity);
                            } else {
                                ToastUtil.show("账号不存在");
                            }
                        } else {
                            ToastUtil.show(baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }
}
