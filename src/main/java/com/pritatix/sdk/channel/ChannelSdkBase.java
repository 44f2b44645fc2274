/*
 * Base class for channel adapters: subclasses do the channel's own login, logout, pay, quit and
 * init, while this class checks login responses with the server, creates pay orders, pushes pay
 * results to the server with retries, and turns outcomes into JSON strings for IPritaTixCallback.
 * Background work (HTTP calls, threads, dialogs) posts a Message whose what code picks a branch in
 * mHandler, so callbacks run on that handler's thread. When isFastLogin() is true and the static
 * mPritatixHandler is set, login messages go to that handler instead. Order state lives in
 * mPritatixNo, mAmount, mCurrency and mGameOrder, and repeat payments are held back by the static
 * isPaying and mLastPayTime.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.BaseIntBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.GuideType;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.filter.CommonFilter;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.FileLogUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.SignUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.sdk.view.RealNameAuthorityDialog;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Subclasses must supply doSdkLogin, doSdkLogout, doSdkPay(String, IPritaTixCallback), doSdkQuit,
 * init and doChannelPay; the lifecycle and report hooks here are empty defaults a channel may
 * override.
 */
public abstract class ChannelSdkBase {

    /**
     * Values for mAction: doSdkBindAccount sets BIND_ACTION and doSdkSwitchAccount sets
     * LOGIN_ACTION before both call the subclass doSdkLogin, which can read mAction to tell the
     * two apart.
     */
    public static final int LOGIN_ACTION = 0;
    public static final int BIND_ACTION = 1;
    public static final int PAY_ACTION = 2;

    public Activity mActivity;

    public int mAction = LOGIN_ACTION;
    public int mChannelType;
    public String mChannelNo;
    public String mChannelName;
    public String mGame;
    public String mGameName;
    public String mPayProxy;
    public String mLoginVerifyUrl;
    public String mPayOrderUrl;
    public String mPayNotifyUrl;
    /**
     * Zero makes generateOrder create the order at once; any other value first re-pushes a saved
     * unfinished order, and 2 also lets payNotify2Server ask channelBalanceQuery when no saved
     * order exists.
     */
    public int mPayNotifyType = 0;// 0 关闭
    /**
     * Works with the static isPaying and mLastPayTime: a tap at 0 ms starts a payment, a second
     * tap at 4000 ms is dropped while isPaying is still true, and a tap at 12000 ms goes ahead
     * even if isPaying was never reset.
     */
    public int mPayTimeout = 10000; // 防止重复支付的间隔时间，毫秒
    /**
     * Zero means a non-Jys login succeeds only with type "1" and errors pass the server's type and
     * message through; any other value adds "priority" to the login bundle and maps failure
     * statuses through error-code string resources.
     */
    public int mResponseType = 0;
    /**
     * Set in the constructor when mGame is numeric and at least 10000. It makes login and order
     * responses be read from the data field instead of message, switches the pay signature, and
     * makes payFormat emit key=value pairs.
     */
    public boolean isJysChannel = false;
    /**
     * The four order fields are filled by getPayParams or getPayForeignParams (amount, currency,
     * game order) and by PayThread (order number), restored from the saved order file in
     * payNotify2Server, and read when building the pay-success result.
     */
    public String mPritatixNo;
    public String mAmount;
    public String mCurrency;
    public String mGameOrder;
    /**
     * Built as channelNo_game_order.txt, for example channel "1001" and game "abc" give
     * "1001_abc_order.txt"; it holds the encrypted unfinished pay push until doPayNotify or the
     * cancel button deletes it.
     */
    public String mOrderSaveFileName;

    /**
     * Created lazily by message 0 and set to null by message 7 when the logout status is "1";
     * getPayParams and getPayForeignParams fall back to its user id when the pay input has none.
     */
    public UserBean mLoginUser;

    public IPritaTixCallback mIPritaTixCallback;
    public CallBackService mCallBackService;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ProgressUtil.dismiss();
                    Bundle bundle = msg.getData();
                    // Created on first success so the setters below always have a target; a later
                    // success reuses and overwrites the same object.
                    if (mLoginUser == null) {
                        mLoginUser = new UserBean();
                    }
                    String userId = bundle.getString("userId");
                    // guideRealName defaults to NON_EXECUTE; any other value sends the user to the
                    // real-name dialog before any user field is set, and bindIdCard later re-posts
                    // code 0 without the key or posts code 14.
                    String guideRealName = bundle.getString("guideRealName", GuideType.NON_EXECUTE.getType());
                    if (!GuideType.NON_EXECUTE.getType().equals(guideRealName)) {
                        bindIdCard(userId, mGame, mChannelNo, bundle);
                        return;
                    }
                    mLoginUser.setUserId(userId);
                    // Sid is filled with the same value as userId.
                    mLoginUser.setSid(userId);
                    mLoginUser.setToken(bundle.getString("token"));
                    mLoginUser.setGame(mGame);
                    mLoginUser.setChannelNo(mChannelNo);
                    mLoginUser.setShowProtocol(bundle.getString("showProtocol"));

                    // The subclass hook sees the raw bundle before the callback JSON is built.
                    onLoginSuccess(bundle);

                    LoginBackBean loginBackBean = new LoginBackBean();
                    // Adult and age are copied only when non-empty, so the bean keeps its own
                    // defaults otherwise.
                    String adult = bundle.getString("adult");
                    if (!TextUtils.isEmpty(adult)) {
                        mLoginUser.setAdult(adult);
                        loginBackBean.setAdult(adult);
                    }
                    String age = bundle.getString("age");
                    if (!TextUtils.isEmpty(age)) {
                        loginBackBean.setAge(age);
                    }
                    loginBackBean.setToken(bundle.getString("token"));
                    loginBackBean.setGame(mGame);
                    loginBackBean.setChannelNo(mChannelNo);
                    loginBackBean.setUserId(bundle.getString("userId"));
                    loginBackBean.setStatus(bundle.getString("status"));
                    loginBackBean.setType(bundle.getString("type", ""));
                    loginBackBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_login_success_msg));
                    String jsonData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, jsonData);
                    // Status "9" sends the filtered JSON straight to loginCallBack, skipping the
                    // privacy dialog, the privacy report and mCallBackService that the else branch
                    // goes through.
                    if ("9".equals(bundle.getString("status"))) {
                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.loginCallBack(CommonFilter.getInstanse().loginCallBackFilter(jsonData));
                        }
                    } else {
                        showUserLicenseAndDoAfterLogin(mLoginUser, jsonData);
                    }
                    break;
                case 2:
                    ProgressUtil.dismiss();
                    bundle = msg.getData();
                    // The subclass hook runs first; status "2" and a fixed failure text fill in
                    // for missing keys, for example the empty bundle from sendEmptyMessage(2) in
                    // bindIdCard. Unlike success, the JSON here is not passed through
                    // CommonFilter.
                    onLoginFail(bundle);
                    String status = bundle.getString("status", "2");
                    String memo = bundle.getString("memo", "登录失败");
                    LoginBackBean loginFailBean = new LoginBackBean();
                    loginFailBean.setStatus(status);
                    loginFailBean.setMemo(memo);
                    String loginFailJsonData = loginFailBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, loginFailJsonData);
                    Toast.makeText(mActivity, memo, Toast.LENGTH_LONG).show();
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(loginFailJsonData);
                    }
                    break;
                case 3:
                    bundle = msg.getData();
                    // isOutAppPay defaults to "0", which runs the subclass channel pay with the
                    // order bundle; any other value calls outAppPayNotify2Server with productId as
                    // its orderNo and the order number as its cpOrderId.
                    if ("0".equals(bundle.getString("isOutAppPay", "0"))) {
                        doChannelPay(bundle);
                    } else {
                        String pritatixNo = bundle.getString("pritatixNo");
                        String productId = bundle.getString("productId");
                        outAppPayNotify2Server(productId, pritatixNo);
                    }

                    ProgressUtil.dismissPayTip();
                    break;
                case 4:
                    ProgressUtil.dismissPayTip();
                    bundle = msg.getData();
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("2");
                    // Code 4 comes only from the private payFailNotify(int, String), which puts
                    // the numeric code in arg1, so a message "order failed" with code -4 becomes
                    // "order failed:-4".
                    payBackBean.setResultMsg(bundle.getString("resultMsg") + ":" + msg.arg1);
                    String payJsonDataError = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payJsonDataError);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(payJsonDataError);
                    }
                    // Clearing the static flag lets generateOrder accept the next payment at once
                    // instead of waiting out mPayTimeout.
                    isPaying = false;
                    break;
                case 5:
                    ProgressUtil.dismissPayTip();
                    bundle = msg.getData();
                    onPaySuccess(bundle);
                    PayBackBean payBackBeanSuccess = new PayBackBean();
                    payBackBeanSuccess.setStatus("1");
                    payBackBeanSuccess.setPritatixNo(mPritatixNo);
                    payBackBeanSuccess.setMoney(mAmount);
                    payBackBeanSuccess.setCurrency(mCurrency);
                    payBackBeanSuccess.setGameOrder(mGameOrder);
                    // For game "cave" with a blank amount or order number, the "orderCache"
                    // preference is split at "&": "A123&6" gives order number A123 and money 6; a
                    // value with no "&" leaves the fields as they are.
                    if ((PreCheck.isAnyBlank(mAmount) || PreCheck.isAnyBlank(mPritatixNo)) && "cave".equals(mGame)) {
                        String value = (String) SharedPreferencesUtil.get(mActivity, "orderCache", "");
                        if (!PreCheck.isAnyBlank(value)) {
                            String[] arr = value.split("&");
                            if (arr.length > 1) {
                                payBackBeanSuccess.setPritatixNo(arr[0]);
                                payBackBeanSuccess.setMoney(arr[1]);
                            }
                        }
                    }

                    payBackBeanSuccess.setResultMsg(ResUtil.getString(mActivity, ResId.string.lt_pay_success_msg));
                    String payJsonDataSuccess = payBackBeanSuccess.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payJsonDataSuccess);
                    if (mCallBackService != null) {
                        String reportData = bundle.getString("reportData");
                        // Every "}" in the success JSON becomes "," and the report JSON's first
                        // character is dropped, so {"status":"1"} plus {"x":2} gives
                        // {"status":"1","x":2}. This merges into one object only while the success
                        // JSON has a single closing brace.
                        String json = TextUtils.isEmpty(reportData) ? payJsonDataSuccess : payJsonDataSuccess.replace("}", ",") + reportData.substring(1);
                        // The service gets the merged JSON with report data, while the game
                        // callback below gets only the plain success JSON.
                        mCallBackService.payCallBack(json, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(payJsonDataSuccess);
                    }
                    isPaying = false;
                    break;
                case 6:
                    ProgressUtil.dismissPayTip();
                    bundle = msg.getData();
                    // An empty or missing resultMsg, as with the cancel button's
                    // sendEmptyMessage(6), falls back to the generic pay-failure text.
                    String resultMsg = bundle == null || TextUtils.isEmpty(bundle.getString("resultMsg")) ? ResUtil.getString(mActivity, ResId.string.lt_pay_fail_msg)
                            : bundle.getString("resultMsg");
                    PayBackBean payBackBeanFail = new PayBackBean();
                    payBackBeanFail.setStatus("2");
                    payBackBeanFail.setResultMsg(resultMsg);
                    String payJsonDataFail = payBackBeanFail.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payJsonDataFail);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(payJsonDataFail);
                    }
                    isPaying = false;
                    break;
                case 7:
                    ProgressUtil.dismiss();
                    LoginBackBean loginOutBackBean = new LoginBackBean();
                    bundle = msg.getData();
                    // Status defaults to "1" and memo to the logout-success text when the bundle
                    // lacks them.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
                        loginOutBackBean.setStatus(bundle.getString("status"));
                    } else {
                        loginOutBackBean.setStatus("1");
                    }
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
                        loginOutBackBean.setMemo(bundle.getString("memo"));
                    } else {
                        loginOutBackBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_logout_success_msg));
                    }
                    // Only a status of "1" clears the cached user; any other logout status keeps
                    // it for later pay calls.
                    if ("1".equals(loginOutBackBean.getStatus())) {
                        mLoginUser = null;
                    }
                    String loginOutJsonData = loginOutBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, loginOutJsonData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(loginOutJsonData);
                    }
                    break;
                case 8:
                    // Same defaults as logout, but quitting neither dismisses progress nor clears
                    // the cached user.
                    LoginBackBean quitBackBean = new LoginBackBean();
                    bundle = msg.getData();
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
                        quitBackBean.setStatus(bundle.getString("status"));
                    } else {
                        quitBackBean.setStatus("1");
                    }
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
                        quitBackBean.setMemo(bundle.getString("memo"));
                    } else {
                        quitBackBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_quit_success_msg));
                    }
                    String quitJsonData = quitBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, quitJsonData);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(quitJsonData);
                    }
                    break;
                case 13:
                    // Code 13 is posted from the bindIdCard worker thread so the toast is shown on
                    // the handler's thread.
                    Toast.makeText(mActivity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    // Posted after a successful ID binding so the subclass login runs again with
                    // the current callback.
                    doSdkLogin(mIPritaTixCallback);
                    break;
            }
        }
    };

    /**
     * Both fields are static, so every instance in the process shares one repeat-payment guard.
     */
    public static long mLastPayTime = 0; // 最后一次支付时间
    public static boolean isPaying = false;
    /**
     * Set through the static setPritatixHandler; obtainMessage sends login messages here instead
     * of mHandler only while isFastLogin() is true, with mChannelName placed in msg.obj.
     */
    public static Handler mPritatixHandler;
    /**
     * Receives the map built by outAppPayNotifyGame; setGlobalNotificationListener ignores null,
     * so a set listener cannot be cleared through it.
     */
    public Callable<Object> mGlobalCallback;

    public ChannelSdkBase(Activity context, String channelName) {
        mActivity = context;
        mChannelName = channelName;
        // Channel, game and pay proxy come from the properties file, and the server paths come
        // from SdkConfigManager's URL table.
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mPayProxy = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_PAY_PROXY);
        mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi("loginVerify");
        mPayOrderUrl = SdkConfigManager.getInstanse().getUrlApi("payOrder");
        // A fixed relative path is used when the config has no "payOrder" entry; PayThread
        // prefixes it with the pay host.
        if (TextUtils.isEmpty(mPayOrderUrl)) {
            mPayOrderUrl = "/terrace/notify_back!payRecord.action";
        }
        mPayNotifyUrl = SdkConfigManager.getInstanse().getUrlApi("payNotify");
        mOrderSaveFileName = mChannelNo + "_" + mGame + "_order.txt";

        // For example game "10086" turns isJysChannel on, "999" leaves it off, and a non-numeric
        // game such as "abc" is never parsed.
        if (PreCheck.isNum(mGame)) {
            if (Integer.parseInt(mGame) >= 10000) {
                isJysChannel = true;
            }
        }
    }

    /**
     * 通知服务器
     *
     * @param url
     * @param payParams
     * @return
     */
    private boolean doPayNotify(String url, String payParams, final String reportData, final Callable payAction) {
        // Returns true when the server gave a final answer (success, or a failure not worth
        // retrying) and false to make payNotify2Server try again. A null response, an empty or
        // "error" status, or statuses 20015, 30001 and 70007 count as retryable.
        Map<String, String> response = HttpUtil.httpPostJson(Map.class, url, payParams, 5000);
        if (response == null) return false;
        String status = response.get(BaseConstantUtil.STATUS);
        if (!TextUtils.isEmpty(status) && !"error".equals(status)) {
            Message payRetMsg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            // On success the bundle carries the order fields for code 5 and payAction gets
            // "consume" so the subclass can finish the purchase.
            if ("success".equals(status) || BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
                if (!TextUtils.isEmpty(reportData)) {
                    bundle.putString("reportData", reportData);
                }
                bundle.putString("currency", mCurrency);
                bundle.putString("gameOrder", mGameOrder);
                bundle.putString("money", mAmount);
                bundle.putString("pritatixNo", mPritatixNo);
                // Same "orderCache" fallback as in message 5: for game "cave", "A123&6" replaces a
                // blank order number and money.
                if ((PreCheck.isAnyBlank(mAmount) || PreCheck.isAnyBlank(mPritatixNo)) && "cave".equals(mGame)) {
                    String value = (String) SharedPreferencesUtil.get(mActivity, "orderCache", "");
                    if (!PreCheck.isAnyBlank(value)) {
                        String[] arr = value.split("&");
                        if (arr.length > 1) {
                            bundle.putString("pritatixNo", arr[0]);
                            bundle.putString("money", arr[1]);
                        }
                    }
                }

                payRetMsg.what = 5;

                payRetMsg.setData(bundle);

                if (payAction != null) {
                    payAction.call("consume");
                }
            } else if ("20015".equals(status) || "30001".equals(status) || "70007".equals(status)) {
                return false;
            } else {
                // Any other status is a final failure: code 6 is posted (with the server message
                // when present), a line goes to the pay log and the exception report, and the
                // purchase is still consumed.
                payRetMsg.what = 6;
                String message = response.get("message");
                if (message != null) {
                    bundle.putString("resultMsg", message);
                    bundle.putString("status", status);
                    payRetMsg.setData(bundle);
                }

                String now = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
                String logMsg = String.format("%s %s_%s 充值推送失败：%s, %s, %s", now, mChannelNo, mGame, status, message, payParams);
                FileLogUtil.writeLog("pritatixSdk/payLog.txt", logMsg);
                ExceptionReportUtil.saveLog(logMsg);

                if (payAction != null) {
                    payAction.call("consume");
                }
            }

            mHandler.sendMessage(payRetMsg);
            // The saved order is deleted only after a final answer, so a later payNotify2Server
            // with no params finds nothing to push again.
            FileUtil.deletePritatixFile(mOrderSaveFileName);
            return true;
        }

        return false;
    }

    private void finalAfterLoginSuccess(UserBean loginUser, String jsonData) {
        // Channels whose number starts with "31" skip the privacy report; others report consent
        // once, and the record file is written only when the report's callback runs.
        if (!mChannelNo.startsWith("31") && !SdkConfigManager.getInstanse().isPrivacyPolicyReport("PrivacyPolicyData.txt")) {
            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(mLoginUser, false, "1", "2", new Callable() {
                @Override
                public void call(Object arg) {
                    SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord("PrivacyPolicyData.txt");
                }
            });
        }
        // The service gets the raw JSON while the game callback gets the CommonFilter-filtered
        // version.
        if (mCallBackService != null) {
            mCallBackService.loginCallBack(jsonData, mIPritaTixCallback);
        }
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(CommonFilter.getInstanse().loginCallBackFilter(jsonData));
        }
    }

    private void handlerLoginResult(String data, IChannelLoginData loginData) {
        // A blank body is treated as a network failure (-3); code 2 then reaches the failure
        // branch of the handler chosen by obtainMessage.
        if (PreCheck.isAnyBlank(data)) {
            loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
            return;
        }

        BaseBean loginResult = JsonUtil.getInstance().fromJson(data, BaseBean.class);
        if (loginResult == null) {
            loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
            return;
        }

        // Success, success-status and need-activate all go on; everything else goes to the error
        // branch below.
        if ("success".equals(loginResult.getStatus())
                || BaseConstantUtil.STATUS_SUCCESS.equals(loginResult.getStatus())
                || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(loginResult.getStatus())) {
            String loginMsg = loginResult.getMessage();
            String loginResultData = loginResult.getData();
            // At least one of message or data must be present, because which one is parsed depends
            // on isJysChannel.
            if (TextUtils.isEmpty(loginMsg) && TextUtils.isEmpty(loginResultData)) {
                loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
                return;
            }

            Map loginMap;
            try {
                // Jys channels carry the login map in data and others in message; a Gson parse
                // error or a null result becomes a -4 failure.
                if (isJysChannel) {
                    loginMap = new Gson().fromJson(loginResultData, Map.class);
                } else {
                    loginMap = new Gson().fromJson(loginMsg, Map.class);
                }
            } catch (Exception e) {
                loginMap = null;
            }

            if (loginMap == null) {
                loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
                return;
            }

            Bundle bundle;
            if (loginData != null) {
                // The subclass turns the verify map into the bundle that message 0 reads; this
                // method never adds userId, so it must come from there. A null bundle fails with
                // -3.
                bundle = loginData.onLoginVerify(loginMap);
                if (bundle == null) {
                    loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                    return;
                }
            } else {
                bundle = new Bundle();
            }

            // A status or type of "9" skips the token check and passes the type on as the bundle's
            // status, which message 0 then sends straight to the callback.
            if ("9".equals(loginResult.getStatus())) {
                bundle.putString("status", loginResult.getType());
                loginSuccessNotify(bundle);
            } else if ("9".equals(loginResult.getType())) {
                bundle.putString("status", loginResult.getType());
                loginSuccessNotify(bundle);
            } else {
                // Outside the "9" case a non-empty token is required; the remaining fields are
                // copied as given and may be null.
                String token = (String) loginMap.get("token");
                if (TextUtils.isEmpty(token)) {
                    loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
                    return;
                }

                bundle.putString("token", token);
                bundle.putString("timestamp", (String) loginMap.get("timestamp"));
                bundle.putString("adult", (String) loginMap.get("auth"));
                bundle.putString("age", (String) loginMap.get("age"));
                bundle.putString("guideRealName", (String) loginMap.get("guideRealName"));
                bundle.putString("showProtocol", (String) loginMap.get("showProtocol"));
                if (mResponseType != 0) {
                    // String.valueOf makes a missing priority the text "null" instead of leaving
                    // the key out.
                    bundle.putString("priority", String.valueOf(loginMap.get("priority")));
                }

                if (isJysChannel) {
                    bundle.putString("status", loginResult.getStatus());
                    loginSuccessNotify(bundle);
                } else {
                    // Non-Jys with mResponseType 0 needs type "1" or fails with -5; otherwise the
                    // status is the type, or "1" when the type is empty.
                    if (mResponseType == 0 && !"1".equals(loginResult.getType())) {
                        loginFailNotify(-5, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
                    } else {
                        bundle.putString("status", TextUtils.isEmpty(loginResult.getType()) ? "1" : loginResult.getType());
                        loginSuccessNotify(bundle);
                    }
                }
            }
        } else {
            // With mResponseType 0 the server's type and message go out unchanged as the failure
            // status and memo.
            if (mResponseType == 0) {
                loginFailNotify(loginResult.getType(), loginResult.getMessage());
            } else {
                // Fast login with status 10012, a cached user and a shared handler asks for the
                // joint login to be created again: code 10 carries action "create", the user's cid
                // and channel type.
                if (isFastLogin() && "10012".equals(loginResult.getStatus()) && mLoginUser != null
                        && mPritatixHandler != null) {
                    // 通知重新创建联合登录
                    Bundle loginCallback = new Bundle();
                    loginCallback.putString("action", "create");
                    loginCallback.putString("cid", mLoginUser.getCid());
                    loginCallback.putInt("channelType", mLoginUser.getChannelType());

                    Message msg = obtainMessage();
                    msg.what = 10;
                    msg.setData(loginCallback);
                    msg.sendToTarget();

                    return;
                } else if ("10003".equals(loginResult.getStatus()) && mPritatixHandler != null) {
                    Message msg = obtainMessage();
                    msg.what = 16;
                    msg.sendToTarget();
                    return;
                } else if ("70024".equals(loginResult.getStatus()) && mPritatixHandler != null) {
                    // Status 70024 parses the message as JSON and sends code 15 directly to
                    // mPritatixHandler, using sid as userId or falling back to userId when sid is
                    // blank.
                    Map<String, Object> loginMessage = JsonUtil.fromJson(loginResult.getMessage());
                    Bundle loginCallback = new Bundle();
                    String sid = StringUtil.getString(loginMessage.get("sid"));
                    loginCallback.putString("userId", PreCheck.isAnyBlank(sid) ? StringUtil.getString(loginMessage.get("userId")) : sid);
                    if ("0".equals(loginCallback.getString("priority"))) {
                        if (loginCallback.getInt("channelType") == 0) {
                            loginCallback.putString("isGuest", "1");// 0：不是游客登陆 1：游客登陆
                        } else {
                            loginCallback.putString("isGuest", "0");
                        }
                    }

                    Message msg = mPritatixHandler.obtainMessage();
                    msg.obj = mChannelName;
                    msg.what = 15;
                    msg.setData(loginCallback);
                    msg.sendToTarget();

                    return;
                }
                // Error-code resources hold a template whose "XXX" becomes the login-verify text;
                // the server message is appended in parentheses, or the status when the message is
                // empty, and the result goes out with status "2".
                String errorMsg = ResUtil.getErrorcodeString(mActivity, loginResult.getStatus());
                if (TextUtils.isEmpty(errorMsg)) {
                    loginFailNotify(loginResult.getType(), loginResult.getMessage());
                } else {
                    errorMsg = errorMsg.replace("XXX", ResUtil.getString(mActivity, ResId.string.lt_login_verify_text));
                    errorMsg = TextUtils.isEmpty(loginResult.getMessage()) ? errorMsg + "(" + loginResult.getStatus() + ")"
                            : errorMsg + "(" + loginResult.getMessage() + ")";
                    loginFailNotify("2", errorMsg);
                }
            }
        }
    }

    /**
     * Joins entries as key=value with "&", URL-encoding only roleName and extInfo as UTF-8, so
     * {amount=6, roleName="a b"} gives "amount=6&roleName=a+b". The order follows the map's
     * iteration, and on an exception the string built so far is returned.
     */
    private String payFormatNew(Map<String, Object> params) {
        StringBuffer buf = new StringBuffer("");
        try {
            Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Object> item = iter.next();
                if (!"".equals(buf.toString())) {
                    buf.append("&");
                }
                buf.append(item.getKey());
                buf.append("=");
                if ("roleName".equals(item.getKey()) || "extInfo".equals(item.getKey())) {
                    buf.append(URLEncoder.encode(String.valueOf(item.getValue()), "utf-8"));
                } else {
                    buf.append(String.valueOf(item.getValue()));
                }
            }
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
        }
        return buf.toString();
    }

    /**
     * 设置处理回调消息的Handler
     */
    public static void setPritatixHandler(Handler pritatixHandler) {
        // Static, so one handler serves every channel instance in the process.
        mPritatixHandler = pritatixHandler;
    }

    private void showUserLicenseAndDoAfterLogin(final UserBean loginUser, final String jsonData) {
        // Channels starting with "31" skip the privacy dialog. Otherwise, once consent is recorded
        // or the server sends showProtocol "2", login finishes straight away.
        if (mChannelNo.startsWith("31")) {
            finalAfterLoginSuccess(loginUser, jsonData);
        } else if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(mActivity, "protocol_exist_file", "protocol_exist_type")) {
            if (!PreCheck.isAnyBlank(loginUser.getShowProtocol()) && loginUser.getShowProtocol().equals("2")) {
                finalAfterLoginSuccess(loginUser, jsonData);
            } else {
                // Cancel reports the refusal and, when the report calls back, closes the activity
                // and ends the process; agree stores the consent record and finishes the login.
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mActivity, true);
                dialog.show(3, new Callable() {
                    @Override
                    public void call(Object arg) {
                        if ("cancel".equals(String.valueOf(arg))) {
                            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(loginUser, false, "2", "1", new Callable() {
                                @Override
                                public void call(Object arg) {
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            });
                        } else {
                            SdkConfigManager.getInstanse().addAgreePrivacyPolicy(mActivity, "protocol_exist_file",
                                    "protocol_exist_type");
                            finalAfterLoginSuccess(loginUser, jsonData);
                        }
                    }
                });
            }
        } else {
            finalAfterLoginSuccess(loginUser, jsonData);
        }
    }

    public void bindIdCard(final String userId, final String game, final String channelNo, final Bundle bundle) {
        // An empty guide type when the key is missing falls through to code 2 on cancel.
        final String guideType = bundle.getString("guideRealName", "");
        final RealNameAuthorityDialog dialog = RealNameAuthorityDialog.getInstance();
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        transaction.add(dialog, "realNameDialog");
        transaction.commitAllowingStateLoss();
        // 设置点击事件监听
        dialog.setEventListener(new RealNameAuthorityDialog.OnEventListener() {
            @Override
            public void onCancel() {
                // In GUIDE mode cancelling still completes login: the key is removed from the same
                // bundle and code 0 is re-posted, which then skips the dialog. Other modes post an
                // empty code 2, which fails with the default status and memo.
                if (GuideType.GUIDE.getType().equals(guideType)) {
                    Message msg = mHandler.obtainMessage(0);
                    bundle.remove("guideRealName");
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSubmit(final String realName, final String idCard) {
                // The network call runs off the main thread; results go back through mHandler as
                // code 13 toasts or code 14.
                new Thread(new Runnable() { // 子线程进行绑定
                    @Override
                    public void run() {
                        String str = "sid=" + userId + "&channelNo=" + channelNo + "&game=" + game + "&realName=" + realName + "&idCard=" + idCard
                                + "&token="
                                + SignUtil.genSign("SDK_SECRET_PLACEHOLDER", channelNo, game, idCard, realName, userId);
                        String response = HttpUtil.httpPost("https://member.sdk-vendor.example/sdk/channel/bind_idcard", str, 5000);
                        Message msg = mHandler.obtainMessage(13);
                        if (TextUtils.isEmpty(response)) {
                            msg.obj = "实名认证失败，请重试";
                            mHandler.sendMessage(msg);
                            return;
                        }
                        BaseIntBean baseIntBean = JsonUtil.getInstance().fromJson(response, BaseIntBean.class);
                        if (baseIntBean == null) {
                            msg.obj = "实名认证失败，请重试（数据解析异常）";
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // Only status 0 counts as bound: the dialog is closed and code 14 reruns
                        // the subclass login; any other status shows the server message and keeps
                        // the dialog open.
                        if (baseIntBean.getStatus() != 0) {
                            msg.obj = baseIntBean.getMessage();
                            mHandler.sendMessage(msg);
                        } else {
                            dialog.dismissAllowingStateLoss();
                            mHandler.sendEmptyMessage(14);
                        }
                    }
                }).start();
            }
        });
    }

    public void changeContext(Activity activity) {
        // Replaces the activity used later for dialogs, toasts, resources and the UI-thread posts
        // in the pay code.
        mActivity = activity;
    }

    public void createRoleReport(String data) {
    }

    public void doSdkBindAccount(IPritaTixCallback callback) {
        // Sets the bind flag before delegating so the subclass login can tell binding from a plain
        // login.
        mAction = BIND_ACTION;
        doSdkLogin(callback);
    }

    public abstract void doSdkLogin(IPritaTixCallback callback);

    public abstract void doSdkLogout(IPritaTixCallback callback);

    public abstract void doSdkPay(String param, IPritaTixCallback callback);

    public void doSdkPay(Map<String, Object> obj) {
    }

    public void doSdkQqLogin(IPritaTixCallback callback) {
    }

    public abstract void doSdkQuit(IPritaTixCallback callback);

    public void doSdkSwitchAccount(IPritaTixCallback callback) {
        mAction = LOGIN_ACTION;
        doSdkLogin(callback);
    }

    public void doSdkAccountCenter() {
    }

    public void doSdkWxLogin(IPritaTixCallback callback) {
    }

    public void generateOrder(final String params, final IChannelPayData channelPayData) {
        long currentTime = new Date().getTime();
        // Returns silently while a payment is in flight and less than mPayTimeout ms have passed;
        // otherwise it stamps the time and marks the payment started.
        if (isPaying && currentTime - mLastPayTime < mPayTimeout) { // 防止连点式支付，支付超过mPayTimeout自动释放
            return;
        } else {
            mLastPayTime = currentTime;
            isPaying = true;
        }

        if (mPayNotifyType != 0) {
            // A saved unfinished order is pushed first as a renewal; only the "payOrder" answer,
            // sent when nothing was pending, starts PayThread for this new order.
            payNotify2Server(true, null, null, 3, new Callable() {
                @Override
                public void call(Object arg) {
                    if ("payOrder".equals(String.valueOf(arg))) {
                        new PayThread(params, channelPayData).start();
                    }
                }
            });
        } else {
            new PayThread(params, channelPayData).start();
        }
    }

    public void getChannelExtInfo(String params, Callable<String> action) {
    }

    public int getChannelType() {
        return mChannelType;
    }

    public UserBean getLoginUser() {
        return mLoginUser;
    }

    public Map<String, Object> getPayForeignParams(String data) {
        Map<String, Object> input = new HashMap<>();
        try {
            input = new Gson().fromJson(data, input.getClass());
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        Map<String, Object> params = new HashMap<>();

        String channelNo = mChannelNo;

        String game = mGame;

        params.put("channelNo", channelNo);
        params.put("game", game);

        params.put("imei", PhoneUtil.getImei(mActivity));
        params.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
        params.put("apkSize", ApkUtil.getApkSize(mActivity));

        // Money is read as a double and cut to an int, so "6.99" gives 6; a missing or non-numeric
        // money throws NumberFormatException out of this method.
        double amount = Double.valueOf(String.valueOf(input.get("money")));
        mAmount = String.valueOf((int) amount);
        params.put("amount", (int) amount);

        // Currency defaults to HKD here, against CNY in getPayParams.
        if (input.get("currency") != null) {
            mCurrency = String.valueOf(input.get("currency"));
        } else {
            mCurrency = "HKD";
        }
        params.put("currency", mCurrency);

        String userId = input.get("userId") != null ? String.valueOf(input.get("userId")) : null;
        // The sid falls back to the cached user's id when the input has none and a user is logged
        // in.
        if (StringUtil.isEmpty(userId) && mLoginUser != null) {
            params.put("sid", mLoginUser.getUserId());
        } else {
            params.put("sid", userId);
        }
        // The sign is the MD5 of channelNo#game#orderId#amount#sid followed by a fixed key string;
        // the server can check it against the same fields.
        String forgeryCheck = channelNo + "#" + game + "#" + input.get("orderId") + "#" + params.get("amount") + "#"
                + params.get("sid") + "#SDK_SECRET_PLACEHOLDER";
        forgeryCheck = MD5Util.getMD5(forgeryCheck);
        params.put("sign", forgeryCheck);

        params.put("roleId", input.get("roleId"));
        params.put("roleName", input.get("roleName"));
        params.put("gameOrderNo", input.get("orderId"));
        // toString throws NullPointerException when the input has no orderId.
        mGameOrder = params.get("gameOrderNo").toString();
        params.put("gameArea", input.get("zoneId"));
        params.put("notifyUrl", input.get("notifyUri"));
        if (input.get("extInfo") != null) {
            if (!"".equals(input.get("extInfo"))) {
                // Double quotes in extInfo are escaped with a backslash, so a"b becomes a\"b and
                // can sit inside the quoted values of payFormat.
                input.put("extInfo", String.valueOf(input.get("extInfo")).replaceAll("\"", "\\\\\""));
            }
        }
        params.put("extInfo", input.get("extInfo"));
        params.put("productName", input.get("productName"));
        Object productId = input.get("productId");
        params.put("productId", productId);

        String isOutAppPay = (String) input.get("isOutAppPay");
        // isOutAppPay must be a string in the input; a blank value becomes "0", which message 3
        // reads as in-app pay.
        params.put("isOutAppPay", PreCheck.isAnyBlank(isOutAppPay) ? "0" : isOutAppPay);
        // Without a productId the method returns null, though mAmount, mCurrency and mGameOrder
        // have already been set from this input.
        if (productId == null) {
            return null;
        }

        return params;
    }

    /**
     * 获取充值参数
     *
     * @param data
     * @return
     */
    public Map<String, Object> getPayParams(String data) {
        // Returns null when the JSON cannot be parsed; missing money or orderId throw as in
        // getPayForeignParams.
        Map<String, Object> input = new HashMap<>();
        try {
            input = new Gson().fromJson(data, input.getClass());
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        Map<String, Object> params = new HashMap<>();

        String channelNo = mChannelNo;

        String game = mGame;

        params.put("channelNo", channelNo);
        params.put("game", game);

        params.put("imei", PhoneUtil.getImei(mActivity));
        // Serial and apkMd5 repeat the IMEI and APK signature values under a second key.
        params.put("serial", PhoneUtil.getImei(mActivity));
        params.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
        params.put("apkMd5", SdkConfigManager.getInstanse().getApkSign());
        params.put("apkSize", ApkUtil.getApkSize(mActivity));

        double amount = Double.valueOf(String.valueOf(input.get("money")));
        mAmount = String.valueOf((int) amount);
        params.put("amount", (int) amount);

        if (input.get("currency") != null) {
            mCurrency = String.valueOf(input.get("currency"));
        } else {
            mCurrency = "CNY";
        }
        params.put("currency", mCurrency);

        String userId = null;
        if (input.get("userId") != null) {
            userId = String.valueOf(input.get("userId"));
        }
        if (StringUtil.isEmpty(userId) && mLoginUser != null) {
            params.put("userId", mLoginUser.getUserId());
        } else {
            params.put("userId", userId);
        }

        // A null user id turns into the text "null" here and is sent as sid.
        userId = String.valueOf(params.get("userId"));
        // Non-Jys sign is the MD5 of channelNo#game#orderId#amount plus a key; Jys joins userId,
        // amount, channelNo, orderId, game, notifyUri, "&" and its own key with no separators.
        String forgeryCheck = channelNo + "#" + game + "#" + input.get("orderId") + "#" + params.get("amount")
                + "#SDK_SECRET_PLACEHOLDER";
        if (isJysChannel) {
            forgeryCheck = userId + params.get("amount") + channelNo + input.get("orderId") + game
                    + input.get("notifyUri") + "&JYS_SIGN_KEY_PLACEHOLDER";
        }
        forgeryCheck = MD5Util.getMD5(forgeryCheck);
        params.put("sign", forgeryCheck);
        params.put("sid", userId);
        // Role id, role name and zone fall back to "1" when StringUtil.isEmpty judges the
        // stringified value empty.
        params.put("roleId", StringUtil.isEmpty(String.valueOf(input.get("roleId"))) ? "1" : input.get("roleId"));
        params.put("roleName", StringUtil.isEmpty(String.valueOf(input.get("roleName"))) ? "1" : input.get("roleName"));
        params.put("gameOrderNo", input.get("orderId"));
        mGameOrder = params.get("gameOrderNo").toString();
        params.put("gameArea",
                StringUtil.isEmpty(String.valueOf(input.get("zoneId"))) ? "1" : input.get("zoneId"));
        params.put("notifyUrl", input.get("notifyUri"));
        params.put("productId", input.get("productId"));

        // Game "wd" always gets a fixed product name; others use a non-empty productName or the
        // default product-name resource.
        if ("wd".equals(mGame)) {
            params.put("productName", "金元宝");
        } else if (input.get("productName") != null) {
            if (!"".equals(input.get("productName"))) {
                params.put("productName", input.get("productName"));
            } else {
                params.put("productName", ResUtil.getString(mActivity, ResId.string.lt_product_name));
            }
        } else {
            params.put("productName", ResUtil.getString(mActivity, ResId.string.lt_product_name));
        }

        if (input.get("extInfo") != null) {
            if (!"".equals(input.get("extInfo"))) {
                input.put("extInfo", String.valueOf(input.get("extInfo")).replaceAll("\"", "\\\\\""));
            }
        }
        params.put("extInfo", input.get("extInfo"));
        params.put("ratio", input.get("ratio"));
        return params;
    }

    public String getPayProxy() {
        return mPayProxy;
    }

    /**
     * 获取用户登录认证参数
     *
     * @return
     */
    public Map<String, Object> getVerifyParams() {
        Map<String, Object> params = new HashMap<>();
        String channelNo = mChannelNo;
        String game = mGame;

        params.put("channelNo", channelNo);
        params.put("game", game);
        // Fast-login channels also send the device serial and the "media" property.
        if (isFastLogin()) {
            params.put("serial", PhoneUtil.getUniqueSerial(mActivity));
            params.put("media", PropertiesUtil.getPropertiesValue("media"));
        }
        return params;
    }

    public void levelUpReport(String data) {
    }

    public void loginFailNotify(String status, String memo) {
        // Goes through obtainMessage, so fast-login channels deliver the failure to
        // mPritatixHandler instead of mHandler.
        Message msg = obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("memo", memo);
        msg.what = 2;
        msg.setData(bundle);

        msg.sendToTarget();
    }

    public void loginFailNotify(int status, String memo) {
        Message msg = obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString("status", String.valueOf(status));
        bundle.putString("memo", memo);
        msg.what = 2;
        msg.setData(bundle);

        msg.sendToTarget();
    }

    /**
     * Joins entries as key=value with "&" and no encoding, so {game=g1, channelNo=c1} gives
     * "game=g1&channelNo=c1", in the map's iteration order.
     */
    public String loginFormat(Map<String, Object> params) {
        StringBuffer buf = new StringBuffer("");
        Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, Object> item = iter.next();
            if (!"".equals(buf.toString())) {
                buf.append("&");
            }
            buf.append(item.getKey());
            buf.append("=");
            buf.append(String.valueOf(item.getValue()));
        }
        return buf.toString();
    }

    public void loginReport(String data) {
    }

    public void loginSuccessNotify(Bundle bundle) {
        Message msg = obtainMessage();

        msg.what = 0;
        msg.setData(bundle);

        msg.sendToTarget();
    }

    public void loginVerify(String params, final IChannelLoginData loginData) {
        // Posts to the login host plus mLoginVerifyUrl; the response text, possibly blank, goes to
        // handlerLoginResult, which reports only through posted messages.
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getLoginUrl() + mLoginVerifyUrl, params, new Callable<String>() {
            @Override
            public void call(String result) {
                handlerLoginResult(result, loginData);
            }
        });
    }

    public Message obtainMessage() {
        Message msg;
        // Fast-login channels route to the shared handler with the channel name in obj; otherwise
        // the local mHandler is used.
        if (isFastLogin() && mPritatixHandler != null) {
            msg = mPritatixHandler.obtainMessage();
            msg.obj = mChannelName;
        } else {
            msg = mHandler.obtainMessage();
        }
        return msg;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCancelPayNotify() {
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Drops every pending message, so results not yet delivered never reach the callbacks.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onLoginFail(Bundle bundle) {
    }

    public void onLoginSuccess(Bundle bundle) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPaySuccess(Bundle bundle) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void outAppPayNotify2Server(String orderNo, String cpOrderId) {
    }

    public void outAppPayNotifyGame(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        // The game sees cType "outAppPayNotify" and the order id under productId; nothing happens
        // when no global listener is set.
        params.put("cType", "outAppPayNotify");
        params.put("productId", orderNo);
        if (mGlobalCallback != null) {
            mGlobalCallback.call(params);
        }
    }

    public abstract void init(Callable<Boolean> action);

    public boolean isFastLogin() {
        // Default false; overriding it routes login messages to mPritatixHandler and adds serial
        // and media to the verify parameters.
        return false;
    }

    public void payFailNotify(String resultMsg) {
        // Always uses mHandler, never the fast-login handler; code 6 reports the message as given.
        Message msg = mHandler.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString("resultMsg", resultMsg);
        msg.what = 6;
        msg.setData(bundle);

        msg.sendToTarget();
    }

    private void payFailNotify(int code, String resultMsg) {
        Message msg = mHandler.obtainMessage();

        Bundle bundle = new Bundle();
        // Code 4 appends arg1 to the message, and the pay tip is dismissed in that branch.
        msg.what = 4;
        bundle.putString("resultMsg", resultMsg);
        msg.setData(bundle);
        msg.arg1 = code;

        mHandler.sendMessage(msg);
    }

    public String payFormat(Map<String, Object> params) {
        if (isJysChannel) {
            return payFormatNew(params);
        } else {
            // Non-Jys format is params={"k":"v",...} with every value quoted, so {amount=6,
            // game=g1} gives params={"amount":"6","game":"g1"}; roleName and extInfo are
            // URL-encoded.
            StringBuffer strBuffer = new StringBuffer("params={");
            try {
                Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, Object> item = iter.next();
                    // Only the first entry opens with a bare quote; later ones add a comma first.
                    if (strBuffer.toString().equals("params={")) {
                        strBuffer.append("\"");
                    } else {
                        strBuffer.append(",\"");
                    }

                    strBuffer.append(item.getKey());
                    strBuffer.append("\"");
                    strBuffer.append(":\"");
                    if ("roleName".equals(item.getKey()) || "extInfo".equals(item.getKey())) {
                        strBuffer.append(URLEncoder.encode(String.valueOf(item.getValue()), "utf-8"));
                    } else {
                        strBuffer.append(String.valueOf(item.getValue()));
                    }
                    strBuffer.append("\"");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an encoding error a quote is added so the object can still be closed with the
                // brace below.
                strBuffer.append("\"");
            }

            strBuffer.append("}");

            return strBuffer.toString();
        }
    }

    public void payNotify2Server(final String payParams, final String reportData, final int times, final Callable payAction) {
        // The form with fresh params is the normal push after a channel payment; isRenew false
        // keeps the saved order when the user cancels the retry dialog.
        payNotify2Server(false, payParams, reportData, times, payAction);
    }

    public void paySuccessNotify() {
        // An empty code 5: the success JSON is built from the order fields, and without a
        // reportData key the service gets the plain JSON.
        mHandler.sendEmptyMessage(5);
    }

    public void setCallBackService(CallBackService callBackService) {
        mCallBackService = callBackService;
    }

    public void setGlobalNotificationListener(Callable<Object> action) {
        if (action != null)
            mGlobalCallback = action;
    }

    public void setHandler(Handler tHandler) {
        mHandler = tHandler;
    }

    public void setIsPaying(boolean paying) {
        // Changes the static flag shared by all instances.
        isPaying = paying;
    }

    public void setPritaTixCallback(IPritaTixCallback callback) {
        mIPritaTixCallback = callback;
    }

    public Map<String, String> channelBalanceQuery() {
        // Default null, which payNotify2Server takes as nothing to push and answers with
        // "payOrder"; an override returns "params" and "reportData" for a payment found at the
        // channel.
        return null;
    }

    /**
     * 供各渠道重写，执行渠道支付
     *
     * @param params 输入的参数
     */
    public abstract void doChannelPay(Bundle params);

    public void setLoginVerifyUrl(String value) {
        mLoginVerifyUrl = value;
    }

    /**
     * The dialog cannot be dismissed without a choice. Confirm retries the push three times from
     * the saved file; cancel runs the hook and, only for a renewal, deletes the saved order and
     * consumes it, then posts code 6.
     */
    public void showPayNotifyFailDialog(final boolean isRenew, final Callable payAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text));
        String defaultTips = ResUtil.getString(mActivity, ResId.string.lt_ask_pay_try_again_msg);
        String message = isRenew ? ResUtil.getString(mActivity, ResId.string.lt_ask_pay_try_again_msg2) : defaultTips;
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payNotify2Server(isRenew, null, null, 3, payAction);
                    }
                });
        builder.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancelPayNotify();
                        if (isRenew) {
                            FileUtil.deletePritatixFile(mOrderSaveFileName);
                            if (payAction != null) {
                                payAction.call("consume");
                            }
                        }
                        mHandler.sendEmptyMessage(6);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void payNotify2Server(final boolean isRenew, String tempParams, String tempReportData, final int times,
                                    final Callable payAction) {
        String payParams = tempParams;
        String reportData = tempReportData;
        // With fresh params the push data and order fields are encrypted and saved before the
        // network call, so a crash or failed push can be re-sent later; reportData must be
        // non-null here or replace throws.
        if (!TextUtils.isEmpty(tempParams)) {
            String str = String.format("{\"params\":\"%s\",\"reportData\":\"%s\",\"leitingNo\":\"%s\",\"amount\":\"%s\",\"currency\":\"%s\",\"gameOrder\":\"%s\"}",
                    payParams.replace("\"", "\\\""), reportData.replace("\"", "\\\""), mPritatixNo, mAmount, mCurrency, mGameOrder);
            try {
                // A failed save is only logged and the push still goes ahead.
                FileUtil.savePritatixData(DesUtil.encrypt(str, "SDK_SECRET_PLACEHOLDER"), mOrderSaveFileName);
            } catch (Exception e) {
                e.printStackTrace();
                String now = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
                String logMsg = String.format("%s %s_%s 保存支付成功订单失败：%s, %s", now, mChannelNo, mGame, e.getMessage(), tempParams);
                FileLogUtil.writeLog("pritatixSdk/payLog.txt", logMsg);
            }

            ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
        } else {
            try {
                // Without params the saved file is decrypted and its order fields restored; a file
                // with empty params is deleted, and any read, decrypt or parse error deletes the
                // file and logs it.
                String tempPayParams = FileUtil.loadPritatixData(mOrderSaveFileName);
                if (!TextUtils.isEmpty(tempPayParams)) {
                    String decryptPayParams = DesUtil.decrypt(tempPayParams, "SDK_SECRET_PLACEHOLDER");
                    Map paramMap = new Gson().fromJson(decryptPayParams, Map.class);
                    payParams = (String) paramMap.get("params");
                    reportData = (String) paramMap.get("reportData");
                    if (TextUtils.isEmpty(payParams)) {
                        FileUtil.deletePritatixFile(mOrderSaveFileName);
                    } else {
                        mPritatixNo = (String) paramMap.get("leitingNo");
                        mAmount = (String) paramMap.get("amount");
                        mCurrency = (String) paramMap.get("currency");
                        mGameOrder = (String) paramMap.get("gameOrder");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtil.deletePritatixFile(mOrderSaveFileName);

                String now = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
                String logMsg = String.format("%s %s_%s 获取重推订单异常：%s", now, mChannelNo, mGame, e.getMessage());
                FileLogUtil.writeLog("pritatixSdk/payLog.txt", logMsg);
            }

            if (TextUtils.isEmpty(payParams)) {
                // Nothing saved: mode 2 goes on to ask the channel balance; any other mode tells
                // the caller to create a new order with "payOrder".
                if (mPayNotifyType == 2) {
                    ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_query_balance_msg));
                } else {
                    if (payAction != null) {
                        payAction.call("payOrder");
                    }
                    return;
                }
            } else {
                ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_no_finish_order_msg));
            }
        }

        final String finalPayParams = payParams;
        final String finalReportData = reportData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; with times 3, failures on tries one and two and
                // success on three stop the loop after the third call.
                int num = times;
                String payParams2 = finalPayParams;
                String reportData2 = finalReportData;
                if (TextUtils.isEmpty(payParams2)) {
                    // The balance query runs only when there is still no push data; null means
                    // nothing to push and a new order is requested.
                    Map<String, String> balance = channelBalanceQuery();
                    if (balance == null) {
                        if (payAction != null) {
                            payAction.call("payOrder");
                        }
                        return;
                    }

                    payParams2 = balance.get("params");
                    reportData2 = balance.get("reportData");
                }
                boolean flag = false;
                String url = SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl;
                while (num > 0) {
                    flag = doPayNotify(url, payParams2, reportData2, payAction);
                    if (flag) {
                        break;
                    } else {
                        --num;
                    }
                }
                // After every try fails, the pay tip is replaced by the retry dialog on the UI
                // thread.
                if (!flag) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismissPayTip();
                            showPayNotifyFailDialog(isRenew, payAction);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Creates the server-side order on a background thread; its results go to mHandler as code 3
     * on success or code 4 on failure.
     */
    public class PayThread extends Thread {

        public String mParams;
        public IChannelPayData mChannelPayData;

        public PayThread(String params, IChannelPayData channelPayData) {
            mParams = params;
            mChannelPayData = channelPayData;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // The waiting tip has to be shown on the UI thread because run() is on the worker
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
                }
            });
            BaseUtil.logDebugMsg(ConstantUtil.TAG, mParams);
            BaseBean responseData = HttpUtil.httpPostJson(BaseBean.class,
                    SdkConfigManager.getInstanse().getPayUrl() + mPayOrderUrl, mParams,
                    5000);
            if (responseData == null) {
                // A null response, from a network or parse failure, fails with -3 and resets
                // isPaying through message 4.
                payFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                return;
            }

            if ("success".equals(responseData.getStatus())
                    || BaseConstantUtil.STATUS_SUCCESS.equals(responseData.getStatus())) {
                String orderMsg = responseData.getMessage();

                String orderData = responseData.getData();

                if (TextUtils.isEmpty(orderMsg) && TextUtils.isEmpty(orderData)) {
                    payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
                    return;
                }

                Map<String, String> orderMap = null;
                try {
                    // As in login, Jys channels read the order map from data and others from
                    // message; a parse error fails with -4.
                    if (isJysChannel) {
                        orderMap = new Gson().fromJson(orderData, Map.class);
                    } else {
                        orderMap = new Gson().fromJson(orderMsg, Map.class);
                    }
                } catch (Exception e) {
                    orderMap = null;
                }

                if (orderMap == null) {
                    payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
                    return;
                }

                Bundle bundle;
                if (mChannelPayData != null) {
                    // The subclass builds the bundle later passed to doChannelPay; a null bundle
                    // fails with -3.
                    bundle = mChannelPayData.onGenerateOrder(orderMap);
                    if (bundle == null) {
                        payFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                        return;
                    }
                } else {
                    bundle = new Bundle();
                }

                // A non-empty order number is required; it is kept in mPritatixNo for the success
                // result and the saved order, and added to the bundle.
                String tempNo = orderMap.get("pritatixNo");
                if (TextUtils.isEmpty(tempNo)) {
                    payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
                    return;
                }

                String pritatixNo = tempNo;
                mPritatixNo = pritatixNo;
                bundle.putString("pritatixNo", pritatixNo);
                Message payMsg = mHandler.obtainMessage();
                payMsg.setData(bundle);
                payMsg.what = 3;
                mHandler.sendMessage(payMsg);
            } else {
                // With mResponseType 0 the server type is the failure code, or 0 when it is not an
                // integer.
                if (mResponseType == 0) {
                    int status;
                    try {
                        status = Integer.parseInt(responseData.getType());
                    } catch (Exception e) {
                        status = 0;
                    }
                    payFailNotify(status, responseData.getMessage());
                } else {
                    // The subclass sees a status-only map, and its return value is ignored; the
                    // message comes from the error-code template with "XXX" replaced by the
                    // pay-order text.
                    Map<String, String> orderMap = new HashMap<>();
                    orderMap.put("status", responseData.getStatus());
                    if (mChannelPayData != null) {
                        mChannelPayData.onGenerateOrder(orderMap);
                    }
                    String errorMsg = ResUtil.getErrorcodeString(mActivity, responseData.getStatus());
                    if (TextUtils.isEmpty(errorMsg)) {
                        payFailNotify(0, responseData.getMessage());
                    } else {
                        errorMsg = errorMsg.replace("XXX", ResUtil.getString(mActivity, ResId.string.lt_pay_order_text))
                                + "(" + responseData.getMessage() + ")";
                        payFailNotify(0, errorMsg);
                    }
                }

            }
        }
    }

    /**
     * The returned bundle is what message 0 reads, so it should hold userId and any channel keys;
     * returning null fails the login with -3.
     */
    public static interface IChannelLoginData {
        Bundle onLoginVerify(Map<String, String> loginData);
    }

    /**
     * The returned bundle, with the order number added, is passed to doChannelPay through message
     * 3. Null fails the order, and on server failure with a non-zero mResponseType it is called
     * with a status-only map.
     */
    public static interface IChannelPayData {
        Bundle onGenerateOrder(Map<String, String> orderData);
    }
}
