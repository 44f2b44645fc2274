/*
 * Drives account login, registration, payment and privacy-consent reporting for the SDK, and
 * reports each outcome as a Message to the Handler supplied at construction. Manual and automatic
 * logins go through setUserBean to fill in request fields, then through handleLogin. handleLogin
 * posts asynchronously, falls back to two backup hosts on a network-error reply, and turns the
 * server reply into a success, pay-to-login or failure message. Payments build their parameter map
 * in getPayParams and run through PritatixPay, and payLogin chains a payment back into
 * handleLogin. The Handler's message codes used here are 0 login success, 2 login failure, 5 and 6
 * pay success and failure, 8 quit, and 12, which is sent before the pay-to-login reminder.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.PayLoginBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PritatixSdkUser {
    /**
     * Every result of this class is delivered through this handler, usually from inside HTTP or
     * payment callbacks. It is also used to schedule the one-second login retry.
     */
    public Handler mHandler;
    /**
     * Used for string resources, the progress tip, device and APK lookups, and as the host for
     * payment and reminder UI.
     */
    public Activity mActivity;



    /**
     * Neither argument is checked, and every public method dereferences both, so they must be
     * non-null.
     */
    public PritatixSdkUser(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }


    /**
     * Both arguments must be non-null, because they are trimmed before use. The password is
     * DES-encrypted before sending, and an empty encryption result is reported as failure -3
     * without any request being made. The encrypted password is what later goes into the MD5 key
     * built in setUserBean.
     */
    public void doSdkLogin(String mUserName, String mUserPass) {
        UserBean userBean = new UserBean();
        userBean.setUsername(mUserName.trim());
        String encodedUserPass = DesUtil.encrypt(mUserPass.trim(), "YOUR_SECRET_KEY");
        if (TextUtils.isEmpty(encodedUserPass)) {
            String status = String.valueOf(-3);
            String memo = ResUtil.getString(mActivity, "lt_encrypt_fail_msg");
            loginFailNotify(status, memo, false);
        } else {
            userBean.setUserpwd(encodedUserPass);
            doSdkLogin(userBean, false);
        }

    }

    /**
     * Waits until the login URL is configured by re-posting itself every 1000 ms with no retry
     * limit. setUserBean builds the URL by concatenating onto that value, so it must not run
     * earlier. The login always starts at region 0, the primary host.
     */
    public void doSdkLogin(final UserBean userBean, final boolean isAutoLogin) {
        if (SdkConfigManager.getInstanse().getLoginUrl() == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doSdkLogin(userBean, isAutoLogin);
                }
            }, 1000);
        } else {
            // setUserBean mutates and returns the same bean, so userBeanResult and userBean are
            // one object.
            final UserBean userBeanResult = setUserBean(userBean, isAutoLogin);
            handleLogin(userBeanResult, isAutoLogin, 0);
        }
    }

    /**
     * region counts host fallbacks: 0 is the configured login host, 1 the first backup and 2 the
     * second. The progress tip shown here is dismissed first thing in the callback, so every
     * outcome path below clears it. The same bean is reused across retries and filled with the
     * response fields on success.
     */
    private void handleLogin(final UserBean userBean, final boolean isAutoLogin, final int region) {
        ProgressUtil.showTip(mActivity, "");
        HttpUtils.asyncPost(userBean.getUrl(), userBean.toString(), null, 5000, 5000, new Callable<String>() {
            @Override
            public void call(String response) {
                ProgressUtil.dismiss();
                // An empty or blank body is reported as -3, with the network-abnormal text and the
                // suffix -1001.
                if (PreCheck.isAnyBlank(response)) {
                    String status = String.valueOf(-3);
                    String memo = ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg) + "：-1001";
                    loginFailNotify(status, memo, isAutoLogin);
                    return;
                }
                // This marker text comes back instead of JSON when the request itself failed. A
                // trace: region 0 swaps the configured host prefix in the URL for backup 1 and
                // retries with 1. Region 1 swaps backup 1 for backup 2 and retries with 2. Region
                // 2 gives up and passes the raw marker text as the failure memo.
                if (response.contains("网络请求异常，请稍后重试")) {
                    // 网络异常时依次切换备用登录域名重试
                    if (region == 0) {
                        userBean.setUrl(userBean.getUrl().replace(SdkConfigManager.getInstanse().getLoginUrl(),"https://login-backup1.example"));
                        handleLogin(userBean, isAutoLogin, 1);
                    } else if (region == 1) {
                        userBean.setUrl(userBean.getUrl().replace("https://login-backup1.example","https://login-backup2.example"));
                        handleLogin(userBean, isAutoLogin, 2);
                    } else {
                        String status = String.valueOf(-3);
                        loginFailNotify(status, response, isAutoLogin);
                    }
                    return;
                }

                // Login replies are wrapped: a BaseBean holds status and type, and its message
                // field carries a second JSON document that is parsed into HttpReturnBean below.
                BaseBean baseBean = JsonUtil.getInstance().fromJson(response,BaseBean.class);
                if (baseBean == null) {
                    String status = String.valueOf(-3);
                    String memo = ResUtil.getString(mActivity, "lt_data_format_msg");
                    loginFailNotify(status, memo, isAutoLogin);
                    return;
                }

                if ("success".equals(baseBean.getStatus())) {
                    String returnJson = baseBean.getMessage();
                    // A message that parses to null means the server reported success but sent no
                    // usable payload, so it is reported as -4 rather than -3.
                    HttpReturnBean httpReturnBean = new Gson().fromJson(returnJson, HttpReturnBean.class);
                    if (httpReturnBean == null) {
                        String status = String.valueOf(-4);
                        String memo = ResUtil.getString(mActivity, "lt_login_fail_msg");
                        loginFailNotify(status, memo, isAutoLogin);
                        return;
                    }
                    userBean.setToken(httpReturnBean.getToken());
                    userBean.setTimestamp(httpReturnBean.getTimestamp());
                    userBean.setWarnEndDate(httpReturnBean.getWarnEndDate());
                    userBean.setRealNameAuth(httpReturnBean.getRealNameAuth());
                    userBean.setRegistTime(httpReturnBean.getRegistTime());
                    // For manual logins this value is overwritten with 1 a few lines below. Only
                    // automatic logins keep the server value.
                    userBean.setIsSetPwd(httpReturnBean.getIsSetPwd());
                    userBean.setCode(httpReturnBean.getCode());
                    userBean.setBind(httpReturnBean.getBind());
                    // Age data is trusted only when real-name authentication is "1". Otherwise
                    // adult is forced to "2" and age to 0, whatever the server sent.
                    if ("1".equals(userBean.getRealNameAuth())) {
                        userBean.setAdult(httpReturnBean.getAdult());
                        userBean.setAge(httpReturnBean.getAge());
                    } else {
                        userBean.setAdult("2");
                        userBean.setAge(0);
                    }
                    // Only a manual login takes a new sid from the response; an automatic login
                    // keeps the sid it sent. When a fast account (isFast "1") gets a password
                    // back, the bean is stored as the guest user with that password.
                    if (!isAutoLogin) {
                        userBean.setSid(httpReturnBean.getSid());
                        userBean.setIsSetPwd(1);
                        if ("1".equals(userBean.getIsFast()) && !TextUtils.isEmpty(httpReturnBean.getUserpwd())) {
                            userBean.setUserpwd(httpReturnBean.getUserpwd());
                            PritatixUserManager.getInstance().saveGuestUser(userBean);
                        }
                    } else {
                        userBean.setIsFast(httpReturnBean.getIsFast());
                    }
                    // destroyTip and reAuthTip are only overwritten when the response has a value,
                    // so an earlier value on the reused bean survives an empty field.
                    if (PreCheck.isNoneBlank(httpReturnBean.getDestroyTip())) {
                        userBean.setDestroyTip(httpReturnBean.getDestroyTip());
                    }
                    userBean.setUsableTime(httpReturnBean.getUsableTime());
                    userBean.setTip(httpReturnBean.getTip());
                    userBean.setNoticeId(httpReturnBean.getNoticeId());
                    userBean.setIsRegister(httpReturnBean.getIsRegister());
                    // The bean's status is taken from the outer BaseBean type, not from any field
                    // inside the payload.
                    userBean.setStatus(baseBean.getType());
                    userBean.setShowProtocol(httpReturnBean.getShowProtocol());
                    if (null != httpReturnBean.getReAuthTip()) {
                        userBean.setReAuthTip(httpReturnBean.getReAuthTip());
                    }
                    // A non-blank mmid is kept per username, so setUserBean can send it back on
                    // this account's next login.
                    if (!PreCheck.isAnyBlank(httpReturnBean.getMmid())) {
                        userBean.setMmid(httpReturnBean.getMmid());
                        PritatixUserManager.getInstance().saveMimiId(mActivity, userBean.getUsername(), httpReturnBean.getMmid());
                    }
                    loginSuccessNotify(userBean, false, isAutoLogin);
                } else if ("10019".equals(baseBean.getType())) {// 提醒付费登录
                    String returnJson = baseBean.getMessage();
                    HttpReturnBean httpReturnBean = new Gson().fromJson(returnJson, HttpReturnBean.class);
                    if (httpReturnBean == null) {
                        String status = String.valueOf(-4);
                        String memo = ResUtil.getString(mActivity, "lt_login_fail_msg");
                        loginFailNotify(status, memo, isAutoLogin);
                        return;
                    }
                    mHandler.sendEmptyMessage(12);
                    userBean.setSid(httpReturnBean.getSid());
                    userBean.setBind(httpReturnBean.getBind());
                    if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName())
                            || "1".equals(userBean.getIsFast())) {
                        PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(),
                                isAutoLogin, true);
                    } else {
                        PritatixUserManager.getInstance().remindPayLogin(mActivity, userBean, baseBean.getMessage(),
                                isAutoLogin, false);
                    }
                } else {
                    // Type 10001 also removes the stored entry for this username before the
                    // failure is reported. Every other type is passed through as the failure
                    // status, with the server message as the memo.
                    if ("10001".equals(baseBean.getType())) {
                        PritatixUserManager.getInstance().deleteByUsername(mActivity, userBean.getUsername());
                    }
                    loginFailNotify(baseBean.getType(), baseBean.getMessage(), isAutoLogin);
                }
            }
        });

    }

    /**
     * payParam is a JSON object from the game or from payLogin, and it must contain a numeric
     * money value: String.valueOf of a missing value gives "null", and Double.valueOf then throws
     * NumberFormatException. The returned map renames fields for the pay service: orderId becomes
     * gameOrderNo, zoneId becomes gameArea, and userId is sent both as sid and as userId.
     */
    public Map<String, Object> getPayParams(String payParam) {
        Map<String, Object> results = JsonUtil.getInstance().fromJson(payParam,Map.class);
        String imei = PhoneUtil.getImei(mActivity);
        String channelNo = SdkConfigManager.getInstanse().getChannelNo();
        String game = SdkConfigManager.getInstanse().getGame();
        String currency;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("channelNo", channelNo);
        map.put("game", game);
        map.put("imei", imei);
        map.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
        map.put("apkSize", ApkUtil.getApkSize(mActivity));
        // The game code "wd" always gets a fixed product name. Other games use the supplied
        // productName, or the resource default when it is absent or empty.
        if ("wd".equals(game)) {
            map.put("productName", "金元宝");
        } else {
            Object productName = results.get("productName");
            if (productName == null || "".equals(productName)) {
                map.put("productName", ResUtil.getString(mActivity, "lt_product_name"));
            } else {
                map.put("productName", productName);
            }
        }
        map.put("gameName", PropertiesUtil.getPropertiesValue("gameName"));
        // Money is normalised to a whole number before it is used anywhere else. For example "6",
        // 6.0 and "6.9" all become 6, since intValue truncates. The sign, the cookie and the money
        // and amount entries therefore all see 6.
        results.put("money", Double.valueOf(String.valueOf(results.get("money"))).intValue());

        if (results.get("currency") != null) {
            currency = String.valueOf(results.get("currency"));
        } else {
            currency = "CNY";
        }
        // The signature is the MD5 of channelNo, game, orderId, integer money and the key, joined
        // with '#'. For example channel 1, game ab, order 9 and money 6 sign the text 1#ab#9#6#
        // followed by the key.
        map.put("sign", MD5Util.getMD5(
                channelNo + "#" + game + "#" + results.get("orderId") + "#" + results.get("money") + "#" + "YOUR_SECRET_KEY"));

        map.put("cookie", CookieUtil.createPayCookie(String.valueOf(results.get("userId")), game,
                String.valueOf(results.get("money"))));
        // The name of the currently logged-in user takes precedence. Only when nobody is logged in
        // does the caller's username value get used, and a missing one becomes the text "null".
        if (PritatixUserManager.getInstance().getLoginUser() != null) {
            map.put("username", PritatixUserManager.getInstance().getLoginUser().getUsername());
        } else {
            map.put("username", String.valueOf(results.get("username")));
        }
        map.put("sid", results.get("userId"));

        map.put("userId", results.get("userId"));

        map.put("roleId", results.get("roleId"));
        map.put("money", results.get("money"));
        map.put("amount", results.get("money"));
        map.put("currency", currency);
        map.put("gameOrderNo", results.get("orderId"));
        map.put("gameArea", results.get("zoneId"));
        map.put("notifyUrl", results.get("notifyUri"));
        map.put("extInfo", results.get("extInfo"));
        map.put("showGameArea", results.get("showGameArea"));
        map.put("productId", results.get("productId"));
        map.put("pageMode", results.get("pageMode"));
        map.put("isPayLogin", results.get("isPayLogin"));
        return map;
    }

    /**
     * Sent as what 0, with the bean as the message object. isReg separates a registration result
     * from a login, and isAuto marks automatic logins.
     */
    public void loginSuccessNotify(UserBean tempUserBean, boolean isReg, boolean isAutoLogin) {
        Message msg = mHandler.obtainMessage();
        msg.obj = tempUserBean;
        Bundle data = new Bundle();
        data.putBoolean("isRegister", isReg);
        data.putBoolean("isAuto", isAutoLogin);
        msg.setData(data);
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * Sent as what 2, with status, memo and isAuto in the bundle. Status is a string so that local
     * codes (-3, -4, "2", "10019") and server type codes share the same key.
     */
    public void loginFailNotify(String status, String message, boolean isAutoLogin) {
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("status", status);
        data.putString("memo", message);
        data.putBoolean("isAuto", isAutoLogin);
        msg.what = 2;
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Unlike handleLogin, this shows no progress tip, has no backup-host fallback, and reads
     * HttpReturnBean directly from the body rather than from a BaseBean wrapper. All failures are
     * reported with isAutoLogin false.
     */
    public void register(final UserBean userBean) {
        HttpUtils.asyncPost(userBean.getUrl(), userBean.toString(), null, 5000,
                5000, new Callable<String>() {
                    @Override
                    public void call(String response) {
                        if (PreCheck.isAnyBlank(response)) {
                            String status = String.valueOf(-3);
                            String memo = ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg) + "：-1001";
                            loginFailNotify(status, memo, false);
                            return;
                        }
                        if (response.contains("网络请求异常，请稍后重试")) {
                            String status = String.valueOf(-3);
                            loginFailNotify(status, response, false);
                            return;
                        }
                        HttpReturnBean httpReturnBean = JsonUtil.getInstance().fromJson(response,HttpReturnBean.class);
                        if (httpReturnBean == null) {
                            String status = String.valueOf(-3);
                            String memo = ResUtil.getString(mActivity, "lt_data_format_msg");
                            loginFailNotify(status, memo, false);
                            return;
                        }
                        // Three outcomes count as accepted: the success status, type 10019, or the
                        // need-activate status. In each case a fresh bean is built from the
                        // response rather than reusing the request bean.
                        if (BaseConstantUtil.HTTP_RESULT_SUC.equals(httpReturnBean.getStatus())
                                || "10019".equals(httpReturnBean.getType())
                                || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(httpReturnBean.getStatus())) {

                            UserBean tempUserBean = new UserBean();
                            tempUserBean.setUsername(httpReturnBean.getUsername());
                            tempUserBean.setUserpwd(httpReturnBean.getUserpwd());
                            tempUserBean.setSid(httpReturnBean.getSid());
                            tempUserBean.setBind(httpReturnBean.getBind());
                            tempUserBean.setToken(httpReturnBean.getToken());
                            tempUserBean.setTimestamp(httpReturnBean.getTimestamp());
                            tempUserBean.setRealNameAuth(httpReturnBean.getRealNameAuth());
                            tempUserBean.setRegistTime(httpReturnBean.getRegistTime());
                            tempUserBean.setUsableTime(httpReturnBean.getUsableTime());
                            tempUserBean.setTip(httpReturnBean.getTip());
                            tempUserBean.setNoticeId(httpReturnBean.getNoticeId());
                            if ("1".equals(tempUserBean.getRealNameAuth())) {
                                tempUserBean.setAdult(httpReturnBean.getAdult());
                                tempUserBean.setAge(httpReturnBean.getAge());
                            } else {
                                tempUserBean.setAdult("2");
                                tempUserBean.setAge(0);
                            }
                            tempUserBean.setStatus(httpReturnBean.getStatus());
                            tempUserBean.setShowProtocol(httpReturnBean.getShowProtocol());
                            // Every accepted registration is stored as the guest user before it is
                            // reported. Type 10019 then goes to the pay reminder, with the guest
                            // flag true, instead of reporting success.
                            PritatixUserManager.getInstance().saveGuestUser(tempUserBean);
                            if (!"10019".equals(httpReturnBean.getType())) {// 提醒付费登录
                                loginSuccessNotify(tempUserBean, true, false);
                            } else {
                                PritatixUserManager.getInstance().remindPayLogin(mActivity, tempUserBean, httpReturnBean.getMessage(), false, true);
                            }
                        } else {
                            // Any other reply is reported with the fixed status "2" and the server
                            // message as the memo.
                            String status = "2";
                            loginFailNotify(status, httpReturnBean.getMessage(), false);
                        }

                    }
                });
    }
    /**
     * Fills in the shared request fields and picks the endpoint, then returns the same bean.
     * Automatic login posts to checkLogin, with a key derived from the stored sid. Manual login
     * posts to login, with the device serial and a key from username|password|game, where the
     * password is already DES-encrypted when it comes from doSdkLogin(String, String).
     */
    public UserBean setUserBean(UserBean userBean, boolean isAutoLogin) {
        userBean.setGame(SdkConfigManager.getInstanse().getGame());
        userBean.setChannelNo(SdkConfigManager.getInstanse().getChannelNo());
        userBean.setVersionCode(ApkUtil.getVersionCode(mActivity));
        userBean.setVersionName(ApkUtil.getVersionName(mActivity));
        userBean.setCheckAuth("1");
        userBean.setOs("1");
        userBean.setMmid(PritatixUserManager.getInstance().getMimiId(mActivity, userBean.getUsername()));
        if (isAutoLogin) {
            userBean.setKey(CookieUtil.encryptMobileCookie(userBean.getSid(), "YOUR_SECRET_KEY"));
            userBean.setUrl(
                    SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi("checkLogin"));
        } else {
            userBean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi("login"));
            userBean.setSerial(PhoneUtil.getUniqueSerial(mActivity));
            userBean.setKey(CookieUtil
                    .encryptMsgMd5(userBean.getUsername() + "|" + userBean.getUserpwd() + "|" + userBean.getGame(), "YOUR_SECRET_KEY"));
        }
        return userBean;
    }

    /**
     * Only sends what 8 to the handler; it does no cleanup itself.
     */
    public void quitNotify() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "sdk主动回调退出接口");
        mHandler.sendEmptyMessage(8);
    }

    /**
     * tempMap is usually built by getPayParams.
     */
    public void doSdkPay(Map<String, Object> tempMap) {
        PritatixPay.getInstance().pay(mActivity, tempMap, new IPayCallback() {

            @Override
            public void success() {
                // Details are read back from PritatixPay after the payment instead of from
                // tempMap, so they reflect what the pay flow recorded. Missing keys become the
                // text "null".
                Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                Bundle data = new Bundle();
                data.putString("pritatixNo", String.valueOf(payInfo.get("pritatixNo")));
                data.putString("money", String.valueOf(payInfo.get("money")));
                data.putString("currency", String.valueOf(payInfo.get("currency")));
                data.putString("payChannel", String.valueOf(payInfo.get("chargeChannel")));
                Map<String, String> map = new HashMap<String, String>();
                map.put("chargeChannel", String.valueOf(payInfo.get("chargeChannel")));
                map.put("productName", String.valueOf(payInfo.get("productName")));
                map.put("productId", String.valueOf(payInfo.get("productId")));
                map.put("userId", String.valueOf(payInfo.get("userId")));
                // The four report fields are packed into one JSON string under reportData rather
                // than stored as separate bundle entries.
                data.putString("reportData", new Gson().toJson(map));
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void fail(String resultMsg) {
                Message msg = mHandler.obtainMessage();
                // what 6 carries only the message passed to fail.
                msg.what = 6;
                Bundle data = new Bundle();
                data.putString("resultMsg", resultMsg);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

        });
    }

    /**
     * params must parse to a PayLoginBean: its amount becomes money and its msg becomes
     * isPayLogin. A successful payment re-runs handleLogin with the same bean from region 0.
     * Payment failure and JSON building failure are both reported as status "10019" with the
     * pay-login-fail text.
     */
    public void payLogin(String params, final UserBean userBean, final boolean isAutoLogin) {
        PayLoginBean payLoginBean = new Gson().fromJson(params,PayLoginBean.class);
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("game", userBean.getGame());
            object.put("username", userBean.getUsername());
            object.put("money", payLoginBean.getAmount());
            object.put("isPayLogin", payLoginBean.getMsg());

            // The JSON built here is run through getPayParams, so the amount must be numeric and
            // is truncated to an integer there.
            PritatixPay.getInstance().pay(mActivity, getPayParams(object.toString()), new IPayCallback() {
                @Override
                public void success() {
                    handleLogin(userBean, isAutoLogin, 0);
                }

                @Override
                public void fail(String message) {
                    loginFailNotify("10019", ResUtil.getString(mActivity, "lt_pay_login_fail"), isAutoLogin);
                }
            });
        } catch (JSONException e) {
            loginFailNotify("10019", ResUtil.getString(mActivity, "lt_pay_login_fail"), isAutoLogin);
        }

    }

    /**
     * Sets the fastRegister endpoint and the channel, then reuses register. Success is therefore
     * reported as a registration and the account is stored as the guest user.
     */
    public void fastRegister(UserBean userBean) {
        userBean.setUrl(
                SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi("fastRegister"));
        userBean.setChannelNo(SdkConfigManager.getInstanse().getChannelNo());
        register(userBean);
    }

    /**
     * Adds updateTime, version and sign to the caller's own map, so the caller sees those entries
     * afterwards. The sign is the MD5 of the timestamp text followed by the report key.
     */
    public void reportPrivacyPolicyPermission(Map<String, String> params,
                                              final Callable callback) {
        String updateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        params.put("updateTime", updateTime);
        params.put("version", "1.0");
        params.put("sign", MD5Util.getMD5(updateTime + "YOUR_REPORT_SIGN_KEY"));
        String logUrl = SdkConfigManager.getInstanse().getLogmonitorUrl() + "/api/log_report!gdprAgreeLog.action";
        // The body is form-style: one params field holding the whole map as JSON.
        String paramsJson = String.format("params=%s", ObjectUtil.toJson(params));
        HttpUtils.asyncPost(logUrl, paramsJson, new Callable<String>() {

            @Override
            public void call(String result) {
                // The callback is invoked with null exactly once on every path, whether the report
                // succeeds or fails, so it only tells the caller that the request has finished;
                // success or failure is only written to the debug log.
                if (PreCheck.isAnyBlank(result)) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    if (callback != null) {
                        callback.call(null);
                    }
                    return;
                } else {
                    BaseBean baseBean = JsonUtil.getInstance().fromJson(result,BaseBean.class);
                    if (baseBean != null && "success".equals(baseBean.getStatus())) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                    } else {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    }
                }
                if (callback != null) {
                    callback.call(null);
                }
            }
        });

    }

    /**
     * Server status 0 or 9 is a login success. 0 is stored on the bean as "1", and 9 is kept as
     * "9". A null reply is reported as -3 and a missing user as -4, each with the code added to
     * the message.
     */
    public void verifyJiyanLogin(final Activity context, String challenge, String validate, String seccode) {
        CommonHttpService.verifyJiyanLogin(context, challenge, validate, seccode, new com.pritatix.sdk.callback.Callable<NewBaseBean<UserBean>>() {
            @Override
            public void call(NewBaseBean<UserBean> result) {
                if (result == null) {
                    String status = String.valueOf(-3);
                    loginFailNotify(status, ResUtil.getString(mActivity, "lt_login_error_msg") + "：" + status, false);
                    return;
                } else {

                    int status = result.getStatus();
                    if (status == 0 || status == 9) {
                        UserBean userBean = result.getData();
                        if (userBean == null) {
                            String loginStatus = String.valueOf(-4);
                            loginFailNotify(loginStatus, ResUtil.getString(mActivity, "lt_login_error_msg") + "：" + loginStatus, false);
                            return;
                        }
                        if (status == 0) {
                            userBean.setStatus("1");
                        } else {
                            userBean.setStatus(String.valueOf(status));
                        }
                        loginSuccessNotify(userBean, false, false);
                    } else if (status == 10004) {
                        final CustomAlertDialog builder = new CustomAlertDialog(context);
                        builder.setTitle("温馨提示");
                        builder.setCancelable(false);
                        builder.setMessage(result.getMessage());
                        builder.setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.dismiss();
                                        DialogStack.getInstance().push(new LoginDialog(context),context);
                                    }
                                });
                        builder.create().show();
                    } else {
                        // Any other status is passed through as the failure code, with the server
                        // message as the memo.
                        loginFailNotify(String.valueOf(status), result.getMessage(), false);
                    }

                }
            }
        });
    }

}
