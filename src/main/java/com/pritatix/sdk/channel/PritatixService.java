/*
 * Connects the game to the channel's account, payment and account-centre flows, and reports
 * battery levels. Two main handlers run on the main thread: mHandler gets login, payment, logout
 * and quit results as message codes and turns each into a JSON callback for the game, and handler
 * samples the battery. PritatixSdkUser is built in initSDK with mHandler, so initSDK must run
 * before login or pay. The service observes an Observable; update() loads channel config, sets
 * default API paths and marks the service initialised. A successful login passes through
 * doAfterLoginSuccess, then finalAfterLoginSuccess, then loginComplete.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.filter.CommonFilter;
import com.pritatix.sdk.jiyan.JiyanSdkHelper;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.LogReportHttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import com.pritatix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 类描述：渠道服务实现，提供登录、支付、账号中心等接口
 */
public class PritatixService extends BaseService implements Observer {

    /**
     * Gets register, login, logout and pay callbacks alongside the game's IPritaTixCallback. Every
     * use is null-checked, so a null service only skips those calls.
     */
    public CallBackService mCallBackService;
    /**
     * Set in initSDK, which must run first: login, pay, fastRegister and manualLogin call it
     * without a null check. loginNotify returns early while it is null.
     */
    public PritatixSdkUser mPritatixSdkUser;
    /**
     * Battery percentages sampled every 15 minutes, created on the first sample. Cleared only
     * after a report, so if the hourly check does not report, the samples carry over into the next
     * hour.
     */
    public List<Float> mPowerRecords;
    public static final String LOG_MONITOR_ACTIVATE = "/api/sdk_log!addScreenLog.action";
    /**
     * 15 minutes in milliseconds (1000 × 60 × 15 = 900000). This is the gap between battery
     * samples.
     */
    public static final long POWER_TIME_MIN = 1000 * 60 * 15;
    /**
     * One hour in milliseconds (3600000). This is the gap between the hourly battery checks that
     * may send a report.
     */
    public static final long POWER_TIME_HOUR = 1000 * 60 * 60;
    /**
     * Battery percentage from the previous hourly check. initSDK sets it before sampling starts,
     * and message 2 compares against it.
     */
    public float mPowerLastHour;
    /**
     * Payment access level read by doPay, replaced by the "payLevel" channel config in update().
     * "0" lets guests and users without real-name verification pay, "1" blocks guests only, and
     * any other value blocks both.
     */
    public String mPayLevel = "1";
    /**
     * Support phone number shown by showHelpPage, replaced by "gmPhoneNum" from channel config
     * when present.
     */
    public String mGmPhoneNum = "0000-0000000";
    /**
     * Created on the first activate() call and reused. The callback given on later calls is not
     * passed to it.
     */
    public ActivateDialog activateDialog;
    /**
     * Holds the last account-centre dialog opened for a non-guest, non-310002 user, so logout
     * (message 7) can dismiss it.
     */
    public CommonLongPanelDialog accountCenterDialog;

    /**
     * Registering as an observer makes update() run when the observable notifies. Initialisation
     * finishes there, not in this constructor.
     */
    public PritatixService(Observable observable, CallBackService callBackService) {
        observable.addObserver(this);
        mCallBackService = callBackService;
    }

    /**
     * Battery sampler. Message 1 records a sample and schedules itself every 15 minutes. Message 2
     * runs hourly, may report the samples, then restarts both timers.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Removing any pending sample first means a direct sendEmptyMessage(1) from
                    // message 2 does not leave two 15-minute chains running.
                    removeMessages(1);
                    if (mPowerRecords == null) {
                        mPowerRecords = new ArrayList<>();
                    }
                    // getBattery is scaled by 100 to a percentage, so a reading of 0.8 is stored
                    // as 80.0.
                    mPowerRecords.add(PhoneUtil.getBattery(mActivity) * 100.0F);
                    Log.e("com.pritatix.sdk", ">>>>>>>>>>>>>>>>>电量:" + mPowerRecords.get(mPowerRecords.size() - 1));
                    sendEmptyMessageDelayed(1, POWER_TIME_MIN);
                    break;
                }
                // Reads the latest sample, so at least one message 1 must have run. initSDK sends
                // message 1 at once and message 2 an hour later.
                case 2: {
                    removeMessages(1);
                    removeMessages(2);
                    float currPower = mPowerRecords.get(mPowerRecords.size() - 1);
                    // Reports when the level rose less than 5 points in the hour. For example, 80
                    // last hour and 70 now gives -10, so it reports; 70 then 76 gives 6, so it
                    // does not report.
                    if (currPower - mPowerLastHour < 5) {
                        StringBuilder builder = new StringBuilder();
                        // Joins the samples into a comma-separated list, such as "80.0,78.0,75.0",
                        // with no trailing comma.
                        for (int i = 0; i < mPowerRecords.size(); i++) {
                            builder.append(mPowerRecords.get(i));
                            if (i < mPowerRecords.size() - 1) {
                                builder.append(",");
                            }
                        }
                        Log.e("com.pritatix.sdk", ">>>>>>>>>>>>>>>【battery】:" + builder.toString());
                        reportPower(mActivity, builder.toString());
                        mPowerRecords.clear();
                    }
                    // The current level becomes the next hour's baseline whether or not a report
                    // was sent.
                    mPowerLastHour = currPower;
                    // Takes a fresh sample now and schedules the next hourly check. This restarts
                    // the 15-minute chain that was removed above.
                    sendEmptyMessage(1);
                    sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends one battery log entry to the log-monitor service. getSDKParams may return null, and
     * then nothing is sent.
     */
    private void reportPower(Context context, String batteryStr) {
        Map params = LogReportHttpUtils.getSDKParams(context, mGame, mGame, mChannelNo);
        if (params == null) {
            return;
        }
        // "battery" goes under both type and error so the log-monitor record is tagged as a
        // battery entry. The joined sample list travels under "battery".
        params.put("type", "battery");
        params.put("error", "battery");
        params.put("battery", batteryStr);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The endpoint is the configured log-monitor base URL with LOG_MONITOR_ACTIVATE appended.
        LogReportHttpUtils.doReport(context, SdkConfigManager.getInstanse().getLogmonitorUrl() + LOG_MONITOR_ACTIVATE, json, mGame);
    }

    /**
     * Turns SDK results into game callbacks by message code. 0 is login success with a UserBean in
     * obj, 2 login failure, 5 pay success, 6 pay failure, 7 logout and 8 quit. It is passed to
     * PritatixSdkUser and several PritatixUserManager dialogs, and payFailNotify, logout and quit
     * post to it.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = null;
            LoginBackBean loginBackBean = null;
            PayBackBean payBackBean = null;
            switch (msg.what) {
                case 0: {
                    // Reports login stage "5" before any branching, including accounts that still
                    // need activation.
                    PritatixUserManager.getInstance().ssLoginReport(mActivity, "5", "");
                    bundle = msg.getData();
                    // isAuto is set when the login came from a saved session. The reminder dialogs
                    // receive it.
                    boolean isAuto = bundle.getBoolean("isAuto");
                    boolean tempIsRegister = bundle.getBoolean("isRegister");
                    final UserBean userBean = (UserBean) msg.obj;
                    // Copied into a final local so the anonymous listener below can use it. This
                    // bundle flag picks register versus login callbacks; the bean's own
                    // getIsRegister() only decides plug registration.
                    final boolean isRegister = tempIsRegister;
                    // Status "9" means an activation code is needed. dealActivate sends a login
                    // callback carrying that status, and the privacy, notice and welcome steps are
                    // skipped.
                    if ("9".equals(userBean.getStatus())) {
                        dealActivate(userBean);
                    } else {
                        if (userBean.getIsRegister() == 1) {
                            // Monitor plugs are told about the new account only when the server
                            // marked the bean as newly registered.
                            PlugManager.getInstance().register(userBean.objToStr());
                        }
                        // Handed to the reminder and verification dialogs. Only onLogin does
                        // anything, and it finishes the login with the welcome bar shown.
                        IOnLoginListener workCallback = new IOnLoginListener() {

                            @Override
                            public void onLogout(String msg) {
                            }

                            @Override
                            public void onLogin(String msg) {
                                doAfterLoginSuccess(userBean, isRegister, true);
                            }
                        };

                        // An account counts as a guest if its username matches the stored guest
                        // name or the server flagged it fast. The flag is then set so later checks
                        // and the isGuest callback field agree.
                        if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) || "1".equals(userBean.getIsFast())) {
                            userBean.setIsFast("1");
                            // 游客账号：按配置决定是否提醒用户绑定游客账号
                            String isVisitorRemind = PropertiesUtil.getPropertiesValue("visitorRemind");
                            // With visitorRemind set to "1", the guest is logged in straight away
                            // without the welcome bar. Otherwise the bind reminder appears and
                            // workCallback finishes the login.
                            if (!TextUtils.isEmpty(isVisitorRemind) && "1".equals(isVisitorRemind)) {
                                doAfterLoginSuccess(userBean, isRegister, false);
                            } else {
                                PritatixUserManager.getInstance().remindFastRegister(mActivity, workCallback, userBean, isAuto, mHandler);
                            }
                            //是否实名
                        } else if (BaseUtil.isOfficial(mChannelNo)) {
                            if (!"1".equals(userBean.getRealNameAuth())) {
                                PritatixUserManager.getInstance().toRealNameAuth(mActivity, workCallback, userBean, isAuto);
                            } else {
                                // A blank reAuthTip means no re-verification is pending. A
                                // non-blank one shows the real-name reminder instead.
                                if (PreCheck.isAnyBlank(userBean.getReAuthTip())) {
                                    // 未设置密码的用户，历史登录次数达到5次时提醒设置密码
                                    if (userBean.getIsSetPwd() == 1) {
                                        doAfterLoginSuccess(userBean, isRegister, true);
                                    } else {
                                        // updateLoginNum returns the count stored before this
                                        // login. The password reminder therefore first appears on
                                        // the sixth login without a password, and every fifth
                                        // login after that (see updateLoginNum).
                                        int loginNum = updateLoginNum(userBean);
                                        if (loginNum == 5) {
                                            // 弹设置密码框
                                            PritatixUserManager.getInstance().remindSetPwdAuth(mActivity, workCallback, userBean, isAuto);
                                        } else {
                                            doAfterLoginSuccess(userBean, isRegister, true);
                                        }
                                    }
                                } else {
                                    PritatixUserManager.getInstance().remindRealNameAuth(mActivity, workCallback, userBean, isAuto, true);
                                }
                            }
                        } else {
                            doAfterLoginSuccess(userBean, isRegister, true);
                        }
                    }
                    break;
                }
                case 2:
                    Bundle data = msg.getData();
                    // A missing status defaults to "2". The memo is both reported as stage "6" and
                    // shown as a toast.
                    String code = data.getString("status", "2");
                    String info = data.getString("memo");
                    PritatixUserManager.getInstance().ssLoginReport(mActivity, "6", info);
                    boolean isAuto = data.getBoolean("isAuto");
                    loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(code);
                    loginBackBean.setMemo(info);
                    String failStr = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, failStr);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(failStr);
                    }
                    ToastUtil.show(info);
                    // If a saved-session login failed, the user is sent to manual login so they
                    // are not left without a way in.
                    if (isAuto) {
                        manualLogin();
                    }
                    break;
                case 5:
                    ProgressUtil.dismissPayTip();
                    bundle = msg.getData();
                    // The order number from the bundle goes into the success bean, the stage "3"
                    // charge report and the merged callback string.
                    String pritatixNo = bundle.getString("pritatixNo");
                    payBackBean = new PayBackBean();
                    payBackBean.setStatus("1");
                    payBackBean.setPritatixNo(pritatixNo);
                    payBackBean.setMoney(bundle.getString("money"));
                    payBackBean.setCurrency(bundle.getString("currency"));
                    payBackBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));
                    String payBackStr = payBackBean.objToStr();
                    PritatixUserManager.getInstance().ssChargeReport(mActivity, "3", pritatixNo, "", bundle.getString("money"), bundle.getString("payChannel"));
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payBackStr);
                    if (mCallBackService != null) {
                        String reportData = bundle.getString("reportData");
                        // The callback service gets the pay JSON merged with reportData, while the
                        // game's own callback below gets the plain payBackStr.
                        String returnData = payBackStr;
                        // 支付成功，附带reportData回调
                        if (!TextUtils.isEmpty(reportData)) {
                            // 原有字串中'}'替换为','，去除reportData的首字符
                            returnData = returnData.replace("}", ",") + reportData.substring(1);
                        }
                        mCallBackService.payCallBack(returnData, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(payBackStr);
                    }
                    break;
                case 6:
                    ProgressUtil.dismissPayTip();
                    bundle = msg.getData();
                    // The resource message is the fallback when the sender gave no resultMsg, for
                    // example a payFailNotify call with an empty message.
                    String failMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("resultMsg"))) {
                        failMsg = bundle.getString("resultMsg");
                    }
                    PritatixUserManager.getInstance().ssChargeReport(mActivity, "4", "", failMsg, "", "");
                    payBackBean = new PayBackBean();
                    payBackBean.setStatus("2");
                    payBackBean.setResultMsg(failMsg);
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("resultCode"))) {
                        payBackBean.setResultCode(bundle.getString("resultCode"));
                    }
                    // The two cancel texts are matched literally and force resultCode "-1",
                    // overriding any code from the bundle. This lets the game tell a cancel from a
                    // failure.
                    if ("支付取消".equals(failMsg) || "用户取消".equals(failMsg)) {
                        payBackBean.setResultCode("-1");
                    }
                    String failPayStr = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, failPayStr);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(failPayStr);
                    }
                    break;
                case 7:
                    bundle = msg.getData();
                    // Logout and quit both default to status "1" and a resource memo when the
                    // bundle lacks them. logout() posts an empty message, so it always uses these
                    // defaults.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
                        code = bundle.getString("status");
                    } else {
                        code = "1";
                    }
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
                        info = bundle.getString("memo");
                    } else {
                        info = ResUtil.getString(mActivity, "lt_logout_success_msg");
                    }
                    loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(code);
                    loginBackBean.setMemo(info);
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, loginBackBean.objToStr());
                    if (mCallBackService != null) {
                        mCallBackService.logoutCallBack(loginBackBean.objToStr(), mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(loginBackBean.objToStr());
                    }
                    // Closes the account-centre dialog so it does not remain open after logout.
                    if (accountCenterDialog != null) {
                        accountCenterDialog.dismiss();
                    }
                    break;
                case 8:
                    bundle = msg.getData();
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
                        code = bundle.getString("status");
                    } else {
                        code = "1";
                    }
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
                        info = bundle.getString("memo");
                    } else {
                        // Quit only reaches the game's callback. The callback service is not told,
                        // unlike with logout.
                        info = ResUtil.getString(mActivity, "lt_quit_success_msg");
                    }
                    loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(code);
                    loginBackBean.setMemo(info);
                    String quitback = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, quitback);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(quitback);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void dealActivate(UserBean user) {
        // Clears stacked dialogs so login screens do not remain over the game while it handles
        // activation.
        DialogStack.getInstance().clear();
        user.setGame(mGame);
        user.setChannelNo(mChannelNo);
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setUserId(user.getSid());
        loginBackBean.setChannelNo(mChannelNo);
        loginBackBean.setGame(mGame);
        loginBackBean.setUserName(user.getUsername());
        loginBackBean.setStatus(user.getStatus());
        // Shares the success bean's layout, but the memo asks for an activation code and status
        // stays "9". The user is saved as a known account, not as the logged-in user.
        loginBackBean.setMemo("需要激活码激活");
        loginBackBean.setStatusCode("0");
        loginBackBean.setBind(user.getBind());
        loginBackBean.setToken(user.getToken());
        loginBackBean.setTimestamp(user.getTimestamp());
        loginBackBean.setAdult(user.getAdult());
        loginBackBean.setAge(String.valueOf(user.getAge()));
        // 注册时间填入
        String regTime = user.getRegistTime();
        // Only all-digit values of 10 or more digits are changed, by dividing by 1000.
        // "1234567890123" becomes "1234567890". Anything else leaves registTime unset.
        if (!TextUtils.isEmpty(regTime) && regTime.matches("^\\d{10,}$")) {
            regTime = String.valueOf(Long.parseLong(regTime) / 1000);
            loginBackBean.setRegistTime(regTime);
        }
        //添加游客账号字段
        loginBackBean.setIsGuest(user.getIsFast());
        String loginStr = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, loginStr);
        PritatixUserManager.getInstance().saveNewUser(mActivity, user);
        if (mIPritaTixCallback != null) {
            //在返回登录回调给游戏前，过滤status与isRegister字段
            mIPritaTixCallback.loginCallBack(CommonFilter.getInstanse().loginCallBackFilter(loginStr));
        }
    }

    /**
     * 游戏完成登录操作，执行登录成功的后续逻辑
     * 内置隐私协议逻辑来源于SdkConfigManager, 渠道隐私协议逻辑来源于：PritatixUserManager
     */
    private void doAfterLoginSuccess(final UserBean userBean, final boolean isRegister, final boolean welcomeTip) {
        // Clears stacked login dialogs first, so privacy or notice dialogs opened below appear on
        // a clean stack.
        DialogStack.getInstance().clear();

        userBean.setGame(mGame);
        userBean.setChannelNo(mChannelNo);
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setUserId(userBean.getSid());
        loginBackBean.setChannelNo(mChannelNo);
        loginBackBean.setGame(mGame);
        loginBackBean.setUserName(userBean.getUsername());
        loginBackBean.setStatus(userBean.getStatus());
        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        loginBackBean.setStatusCode("0");
        loginBackBean.setBind(userBean.getBind());
        loginBackBean.setToken(userBean.getToken());
        loginBackBean.setTimestamp(userBean.getTimestamp());
        loginBackBean.setAdult(userBean.getAdult());
        loginBackBean.setAge(String.valueOf(userBean.getAge()));
        // 获取mmid返回，去除"test_"前缀
        if (!PreCheck.isAnyBlank(userBean.getMmid())) {
            String mmid = userBean.getMmid();
            if (mmid.startsWith("test_")) {
                mmid = mmid.substring("test_".length());
            }
            loginBackBean.setMmid(mmid);
        }
        // 注册时间填入
        String regTime = userBean.getRegistTime();
        if (!TextUtils.isEmpty(regTime) && regTime.matches("^\\d{10,}$")) {
            regTime = String.valueOf(Long.parseLong(regTime) / 1000);
            loginBackBean.setRegistTime(regTime);
        }
        //添加游客账号字段
        loginBackBean.setIsGuest(userBean.getIsFast());
        // Built once and passed down the privacy and notice callbacks, so the final callbacks
        // carry the data as it stood here.
        final String resultData = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);

        // 渠道隐私协议逻辑 : PritatixUserManager.getInstance().isPrivacyPolicyValid
        // 内置隐私协议逻辑 : SdkConfigManager.getInstanse().isPrivacyPolicyExist
        if ("310002".equals(mChannelNo) && !PritatixUserManager.getInstance().isPrivacyPolicyValid(userBean)) {
            new PrivacyPolicyDialog(mActivity, true).show(1, new Callable() {

                @Override
                public void call(Object choice) {
                    // Agreeing reports consent with node "2" for a registration or "1" for a
                    // login, records it, then continues. Any other choice closes the activity and
                    // ends the process.
                    if ("positive".equals(String.valueOf(choice))) {
                        Map<String, String> agreeMap = new HashMap<>();
                        agreeMap.put("channel", mChannelNo);
                        agreeMap.put("account", userBean.getSid());
                        agreeMap.put("gameCode", mGame);
                        agreeMap.put("node", isRegister ? "2" : "1");
                        mPritatixSdkUser.reportPrivacyPolicyPermission(agreeMap, null);
                        PritatixUserManager.getInstance().addAgreePrivacyPolicyRecord(userBean);
                        finalAfterLoginSuccess(userBean, resultData, isRegister, welcomeTip);
                    } else {
                        mActivity.finish();
                        System.exit(0);
                    }
                }
            });
        } else if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(mActivity, "protocol_exist_file", "protocol_exist_type")) {
            // showProtocol "2" skips the built-in dialog and continues without recording consent,
            // so the check runs again on later logins.
            if (!PreCheck.isAnyBlank(userBean.getShowProtocol()) && userBean.getShowProtocol().equals("2")) {
                finalAfterLoginSuccess(userBean, resultData, isRegister, welcomeTip);
            } else {
                new PrivacyPolicyDialog(mActivity, true).show(3, new Callable() {
                    @Override
                    public void call(Object choice) {
                        if ("cancel".equals(String.valueOf(choice))) {
                            // A refusal is reported first, and the app exits only in the report
                            // callback. This keeps the exit from cutting off the report.
                            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, false, "2", "1", new Callable() {

                                @Override
                                public void call(Object obj) {
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            });
                        } else {
                            // Any choice other than "cancel" counts as agreement and is stored in
                            // the protocol files, so later logins skip the dialog.
                            SdkConfigManager.getInstanse().addAgreePrivacyPolicy(mActivity, "protocol_exist_file", "protocol_exist_type");
                            finalAfterLoginSuccess(userBean, resultData, isRegister, welcomeTip);
                        }
                    }
                });
            }
        } else {
            finalAfterLoginSuccess(userBean, resultData, isRegister, welcomeTip);
        }
    }

    private void finalAfterLoginSuccess(final UserBean userBean, final String resultData, final boolean isRegister, final boolean welcomeTip) {
        // Without a notice id, login completes at once. Otherwise completion waits until
        // checkNotice calls back.
        if (TextUtils.isEmpty(userBean.getNoticeId())) {
            loginComplete(userBean, resultData, isRegister, welcomeTip);
        } else {
            PritatixUserManager.getInstance().checkNotice(mActivity, userBean, new Callable() {
                @Override
                public void call(Object arg0) {
                    loginComplete(userBean, resultData, isRegister, welcomeTip);
                }
            });
        }
    }

    private void loginComplete(UserBean userBean, String resultData, boolean isRegister, boolean welcomeTip) {
        // Saves the account to the known-user list and marks it as the current login. pay and
        // accountCenter check login state through PritatixUserManager.
        PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);
        PritatixUserManager.getInstance().saveLoginUser(mActivity, userBean);
        // 隐私政策与用户协议未上报过时各上报一次
        if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport("PrivacyPolicyData.txt")) {
            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "2", new Callable() {

                @Override
                public void call(Object obj) {
                    SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord("PrivacyPolicyData.txt");
                }
            });
        }
        if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport("ProtocolData.txt")) {
            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "1", new Callable() {
                @Override
                public void call(Object obj) {
                    SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord("ProtocolData.txt");
                }
            });
        }

        // 执行游戏端回调
        if (mCallBackService != null) {
            // The callback service gets an unfiltered register or login call, but the game
            // callback always gets loginCallBack with the filtered data.
            if (isRegister) {
                mCallBackService.registerCallBack(resultData, mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(resultData, mIPritaTixCallback);
            }
        }
        if (mIPritaTixCallback != null) {
            //在返回登录回调给游戏前，过滤status与isRegister字段
            mIPritaTixCallback.loginCallBack(CommonFilter.getInstanse().loginCallBackFilter(resultData));
        }

        // 密码泄露提醒
        if (userBean.getWarnEndDate() != null) {
            PritatixUserManager.getInstance().passwordLeakReminder(mActivity, userBean.getUsername(), userBean.getWarnEndDate());
        }

        // 展示欢迎条
        if (welcomeTip && !ProgressUtil.isDestroyed(mActivity)) {
            WelcomeBar welcomeBar = new WelcomeBar(mActivity);
            welcomeBar.show(userBean.getUsername(),userBean.getMmid());
        }

        // 剩余可用时间大于0或有注销提示时弹出提示框
        if ((userBean.getUsableTime() != null && userBean.getUsableTime() > 0L) || !TextUtils.isEmpty(userBean.getDestroyTip())) {
            DialogStack.getInstance().push(CommonDialogFactory.getInstance().createTimeLeftTipDialog(mActivity, userBean), mActivity);
        }
    }

    /**
     * 手动登录：支持极验一键登录时优先使用一键登录
     */
    private void manualLogin() {
        // Jiyan one-click login is used only when the helper reports it is supported. Otherwise
        // the standard login index dialog appears.
        if (JiyanSdkHelper.supportJiyan) {
            JiyanSdkHelper.jiyanLogin(mActivity, new Callable() {

                @Override
                public void call(Object result) {
                    Map<String, String> resultMap = (Map<String, String>) result;
                    // A null result counts as a data-format failure (-3). It goes through
                    // loginFailNotify, which the failure handling here assumes reaches message 2.
                    if (resultMap == null) {
                        mPritatixSdkUser.loginFailNotify("-3", ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                        return;
                    }
                    String type = resultMap.get("type");
                    // 一键登录成功
                    if ("0".equals(type)) {
                        String token = resultMap.get("token");
                        String pOperator = resultMap.get("carrier");
                        String code = resultMap.get("authCode");
                        mPritatixSdkUser.verifyJiyanLogin(mActivity, token, pOperator, code);
                    } else if ("1".equals(type)) {
                        PritatixUserManager.getInstance().showLoginIndexDialog(mActivity, false);
                        // 取消登录
                    } else if ("2".equals(type)) {
                        mPritatixSdkUser.loginFailNotify("-2", "取消登录", false);
                        // 一键登录失败，切换其他方式登录
                    } else {
                        String switchType = resultMap.get("code");
                        ToastUtil.show("一键登录失败，已帮您切换为其他方式登录（" + switchType + "）");
                        PritatixUserManager.getInstance().showLoginIndexDialog(mActivity, false);
                    }
                }
            });
        } else {
            PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
        }
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback mIPritaTixCallback, Callable<Boolean> callback) {
        // super.initSDK must run first because it sets mActivity, which the user object and
        // battery reading below need.
        super.initSDK(activity, mIPritaTixCallback, callback);

        // The user object gets mHandler, so its login and pay results come back through the
        // message codes above.
        mPritatixSdkUser = new PritatixSdkUser(mActivity, mHandler);
        PritatixUserManager.getInstance().setPritatixSdkUser(mPritatixSdkUser);
        //电量上报
        if (!PreCheck.isAnyBlank(SdkConfigManager.getInstanse().getRecordBattery())) {
            mPowerLastHour = PhoneUtil.getBattery(mActivity) * 100.0F;
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
        }

    }

    @Override
    public void login(IPritaTixCallback mIPritaTixCallback) {
        // isServiceInit is set only in update(), after config and any Jiyan setup. Calling earlier
        // just logs and returns without telling the game.
        if (!isServiceInit) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "==============未初始化完成，请稍后重试==============");
            return;
        }
        // 保存回调接口对象
        this.mIPritaTixCallback = mIPritaTixCallback;
        // 权限申请
        PermissionUtil.requestPermission(mActivity, 260, ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                UserBean userBean = PritatixUserManager.getInstance().getAutoLoginUser(mActivity);
                // A saved user with a token is tried as an automatic login (isAuto true). If that
                // fails, message 2 falls back to manualLogin.
                if (userBean != null && !TextUtils.isEmpty(userBean.getToken())) {
                    mPritatixSdkUser.doSdkLogin(userBean, true);
                } else {
                    // 手动登录
                    manualLogin();
                }
            }
        }, 1);
    }

    @Override
    public void levelUpReport(String jsonStr, IPritaTixCallback mIPritaTixCallback) {
        // Works only on channel 310002. A Kochava plug gets every level-up with the full JSON.
        // Other plugs get events only at the listed milestone levels, named "Lv" plus the level,
        // such as "Lv25".
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + jsonStr);
        try {
            if (!"310002".equals(mChannelNo)) {
                return;
            }

            Map<String, MonitorPlug> plugs = PlugManager.getInstance().getMonitorPlugs();
            JSONObject info = new JSONObject(jsonStr);
            for (Map.Entry<String, MonitorPlug> entry : plugs.entrySet()) {
                MonitorPlug monitorPlug = entry.getValue();
                if (monitorPlug == null) {
                    continue;
                }
                if ("Kochava".equals(entry.getKey())) {
                    monitorPlug.eventReport("levelup", jsonStr);
                } else {
                    int[] reportLevels = new int[] { 10, 25, 35, 60, 65, 80, 100, 120 };
                    for (int level : reportLevels) {
                        // A roleLevel that is not an integer throws here. The catch below logs it,
                        // and the loop stops for any plugs still left.
                        if (level == Integer.valueOf(info.optString("roleLevel")).intValue()) {
                            monitorPlug.eventReport("Lv" + info.optString("roleLevel"), null);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void fastRegister(IPritaTixCallback mIPritaTixCallback) {
        // A null argument keeps the previously saved callback. Otherwise the new one replaces it.
        mIPritaTixCallback = mIPritaTixCallback != null ? mIPritaTixCallback : this.mIPritaTixCallback;
        // 保存回调接口对象
        this.mIPritaTixCallback = mIPritaTixCallback;

        PermissionUtil.requestPermission(mActivity, 260, ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                // 游客存档账号信息
                UserBean guestUser = PritatixUserManager.getInstance().loadGuestUser();
                // A stored guest account is logged in again (isAuto false) rather than a new guest
                // being registered.
                if (guestUser != null) {
                    mPritatixSdkUser.doSdkLogin(guestUser, false);
                    return;
                }
                // 注册
                guestUser = PritatixUserManager.getInstance().createGuestUser(mActivity);
                // A new guest is registered only if createGuestUser returns one. On null, nothing
                // is reported to the game.
                if (guestUser != null) {
                    mPritatixSdkUser.fastRegister(guestUser);
                }
            }
        }, 1);
    }

    @Override
    public void activate(IPritaTixCallback callBack) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 activate 接口");
        // Uses the current login user, which may be null. The dialog is updated with it on every
        // call.
        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity, callBack);
        }
        activateDialog.setUserBean(user);
        activateDialog.showActivatePage();
    }

    @Override
    public void pay(String payParams, IPritaTixCallback mIPritaTixCallback) {
        // 保存回调接口对象
        this.mIPritaTixCallback = mIPritaTixCallback;
        // 检验充值参数
        if (PreCheck.isAnyBlank(payParams)) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用pay参数为空");
            return;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用pay参数：" + payParams);
        if (BaseUtil.isFastClick()) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "请勿重复点击");
            return;
        }
        // 上报充值
        PritatixUserManager.getInstance().ssChargeReport(mActivity, "1", "", "", "", "");
        if (!PritatixUserManager.getInstance().isUserLogin()) {
            ToastUtil.show(ResUtil.getString(mActivity, "lt_no_login_msg"));
            return;
        }
        // 玩家支付检验
        Map<String, Object> payMap = mPritatixSdkUser.getPayParams(payParams);
        if (!BaseUtil.isOfficial(mChannelNo)) {
            mPritatixSdkUser.doSdkPay(payMap);
        } else {
            UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
            // Guests, users without real-name verification and minors (adult "0") need server
            // approval before paying. Others go straight to doPay's payLevel rules.
            boolean isGuestUser = PritatixUserManager.getInstance().isGuestUser(userBean.getUsername());
            if (isGuestUser || !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())
                    || "0".equals(PritatixUserManager.getInstance().getLoginUser().getAdult())) {
                // 游客、未实名或未成年，请求服务器校验玩家是否允许进行支付
                payCheckWallowAccess(userBean, payMap, isGuestUser, (int) payMap.get("money"),
                        SdkConfigManager.getInstanse().getPayUrl() + "/terrace/phone_charge!checkWallowAccess.action", 0);
            } else {
                // 判断游戏对游客是否支持支付
                doPay(userBean.getUsername(), payMap);
            }
        }

    }

    /**
     * 支付防沉迷校验，请求失败时依次切换备用地址重试
     */
    private void payCheckWallowAccess(final UserBean userBean, final Map<String, Object> payMap, final boolean isGuestUser, final int money, String backUrl,
            final int statsu) {
        // Signs the request with the MD5 of username, game, amount and a fixed salt, lower-cased.
        // For example, user "u", game "g" and amount 6 hash "ug6" plus the salt.
        final String username = userBean.getUsername();
        String token = MD5Util.getMD5(username + mGame + money + "YOUR_SIGN_SALT").toLowerCase();
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("game", mGame);
        map.put("isFast", isGuestUser ? 1 : 0);
        map.put("amount", money);
        map.put("token", token);
        HttpUtils.asyncPost(backUrl, map, null, 5000, 5000, new Callable<String>() {
            @Override
            public void call(String jsonString) {
                if (PreCheck.isAnyBlank(jsonString)) {
                    payFailNotify("-13", ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg) + "：-1001");
                } else {
                    if (jsonString.contains("网络请求异常，请稍后重试")) {
                        // statsu tracks the address: 0 primary, 1 first backup, 2 second backup. A
                        // network-error reply swaps the host and retries once per step. After the
                        // second backup, the error becomes a -13 pay failure.
                        if (statsu == 0) {
                            String newBackUrl = backUrl.replace(SdkConfigManager.getInstanse().getPayUrl(), "https://pay-backup1.example");
                            payCheckWallowAccess(userBean, payMap, isGuestUser, money, newBackUrl, 1);
                        } else if (statsu == 1) {
                            String newBackUrl = backUrl.replace("https://pay-backup1.example", "https://pay-backup2.example");
                            payCheckWallowAccess(userBean, payMap, isGuestUser, money, newBackUrl, 2);
                        } else {
                            payFailNotify("-13", jsonString);
                        }
                    } else {
                        BaseBean baseBean = JsonUtil.getInstance().fromJson(jsonString, BaseBean.class);
                        if (baseBean == null) {
                            payFailNotify("-13", ResUtil.getString(mActivity, "lt_data_format_msg"));
                        } else {
                            // Status "1" lets payment go on under doPay's rules. Any other status
                            // shows the server's message in the anti-addiction reminder.
                            if ("1".equals(baseBean.getStatus())) {
                                doPay(username, payMap);
                            } else {
                                PritatixUserManager.getInstance().remindPayWallow(mActivity, baseBean.getMessage(), isGuestUser, userBean, mHandler);
                            }
                        }
                    }
                }
            }
        });
    }

    private void doPay(String username, Map<String, Object> payMap) {
        // For example, with payLevel "1" a guest is sent to remindGuestUserPay, while a non-guest
        // without real-name verification is allowed because loginWithoutAuth is true.
        boolean loginGuest = "0".equals(mPayLevel);
        boolean loginWithoutAuth = "0".equals(mPayLevel) || "1".equals(mPayLevel);
        boolean isNeedReturn = false;
        if (!loginGuest) {
            if (PritatixUserManager.getInstance().isGuestUser(username)) {
                PritatixUserManager.getInstance().remindGuestUserPay(mActivity, mHandler);
                isNeedReturn = true;
            }
        }
        if (!isNeedReturn) {
            if (!loginWithoutAuth) {
                if (!"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())) {
                    PritatixUserManager.getInstance().remindUnAuthUserPay(mActivity, mHandler);
                    isNeedReturn = true;
                }
            }
        }
        if (!isNeedReturn) {
            mPritatixSdkUser.doSdkPay(payMap);
        }
    }

    public void payFailNotify(String resultCode, String resultMsg) {
        // Posts message 6 so the failure is handled on the main thread. That handler reports stage
        // "4" and tells the game.
        Message payFail = mHandler.obtainMessage();
        payFail.what = 6;
        Bundle payFailBundle = new Bundle();
        payFailBundle.putString("resultCode", resultCode);
        payFailBundle.putString("resultMsg", resultMsg);
        payFail.setData(payFailBundle);
        mHandler.sendMessage(payFail);
    }

    @Override
    public void helper(String userName, String roleName, String sid, IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");
        // Opens the first supported customer-service plug in this order: Qiyukf, Aihelp, Sobot.
        // Sobot is started without the username, and if none is supported nothing happens.
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")) {
            PlugManager.getInstance().getToolPlug("Qiyukf", mActivity).start(mActivity, null, userName);
        } else if (PlugManager.getInstance().isPlugSupport("Aihelp")) {
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null, userName);
        } else if (PlugManager.getInstance().isPlugSupport("Sobot")) {
            if (PlugManager.getInstance().getToolPlug("Sobot", mActivity) != null) {
                PlugManager.getInstance().getToolPlug("Sobot", mActivity).start(mActivity, null, null);
            }
        }
    }

    @Override
    public boolean logout(IPritaTixCallback mIPritaTixCallback) {
        // Clears the local session first, then posts message 7, which tells the game using default
        // status and memo.
        PritatixUserManager.getInstance().userLogout(mActivity);
        mHandler.sendEmptyMessage(7);
        return true;
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(IPritaTixCallback mIPritaTixCallback) {
        // Keeps the old callback when given null, so the logout message still reaches the game.
        if (mIPritaTixCallback != null) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        logout(this.mIPritaTixCallback);
        // Only game "wd" gets the login dialog right away. Other games must call login themselves
        // after the logout callback.
        if ("wd".equals(mGame)) {
            PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
        }

    }

    @Override
    public void onDestroy() {
        // Stops battery sampling and drops the handler. It stays null afterwards, so initSDK must
        // not be called again on this instance.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
        // Each lifecycle event is forwarded to PritatixPay only when channel-only pay is on.
        // Pause, stop, destroy and activity result go before super; restart, resume and start go
        // after.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onDestroy();
        }
        if (mHandler != null) {
            // Removes pending login and pay messages so none run against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 角色创建上报
     */
    @Override
    public void createRoleReport(String roleInfo, IPritaTixCallback mIPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + roleInfo);
        // Only channel 310002 sends role creation, as a "CreateRole" event to the Kochava plug.
        if ("310002".equals(mChannelNo)) {
            eventReport("Kochava", "CreateRole", roleInfo);
        }
    }

    /**
     * 用户协议
     */
    @Override
    public void protocol(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");
        // Opens the hosted agreement page with the current user JSON, or an empty UserBean when no
        // one is logged in.
        openSDKActivity("protocol.html");
    }

    /**
     * 退出游戏
     */
    @Override
    public boolean quit(IPritaTixCallback mIPritaTixCallback) {
        // 保存回调接口对象
        this.mIPritaTixCallback = mIPritaTixCallback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");
        // Quit does not close anything here; message 8 only sends the quit callback to the game.
        mHandler.sendEmptyMessage(8);
        return true;
    }

    @Override
    public void showHelpPage() {
        // Pushes a help dialog showing mGmPhoneNum, which is the default or the config value after
        // update().
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpTelDialog(mActivity, mGmPhoneNum), mActivity);
    }

    private void openSDKActivity(String url) {
        String bind = null;
        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        if (user == null) {
            user = new UserBean();
        }
        // The user JSON is passed as bind to the SDK web page. Without a login an empty bean is
        // sent, so the page opens without account data.
        bind = user.objToStr();
        openSDKActivity(bind, url);
    }

    private void openSDKActivity(String bind, String url) {
        // Relative pages resolve under the account base URL plus "/mobile/sdk/", so
        // "protocol.html" becomes "<accountUrl>/mobile/sdk/protocol.html".
        url = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/" + url;
        openSDKActivity(AccountObject.class.getName(), url, bind, null);
    }

    @Override
    public void accountCenter(IPritaTixCallback mIPritaTixCallback) {
        if (mIPritaTixCallback != null) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        if (PritatixUserManager.getInstance().isUserLogin()) {
            UserBean bean = PritatixUserManager.getInstance().getLoginUser();
            // Channel 310002 shows web account pages, separate for guests and full accounts. Other
            // channels use native dialogs, and only the non-guest dialog is kept for dismissal on
            // logout.
            if ("310002".equals(mChannelNo)) {
                String url;
                if ("1".equals(bean.getIsFast())) {
                    url = "oversea/" + "guest_account_center.html";
                } else {
                    url = "oversea/" + "account_center.html";
                }
                openSDKActivity(url);
            } else {
                if ("1".equals(bean.getIsFast())) {
                    PritatixUserManager.getInstance().showGuestCenterDialog(mActivity, bean);
                } else {
                    accountCenterDialog = new AccountCenterDialog(mActivity);
                    DialogStack.getInstance().push(accountCenterDialog, mActivity);
                }
            }
        } else {
            // Not logged in: sends the logout callback to reset the game, then starts manual
            // login.
            logout(mIPritaTixCallback);
            manualLogin();
        }
    }

    @Override
    public void getChannelExtInfo(String arg0, String arg1, final Callable<String> callable) {
        // Only the "adult" key is answered. Other keys never call the callable, and a logged-out
        // user gets adult "-1".
        if ("adult".equals(arg1)) {
            if (PritatixUserManager.getInstance().isUserLogin()) {
                PritatixUserManager.getInstance().isAdult(mActivity, PritatixUserManager.getInstance().getLoginUser().getSid(), callable);
            } else {
                callable.call("{\"adult\":\"-1\"}");
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Runs when the observable notifies. It applies the pritatix channel config, sets the API
        // paths, then marks the service ready. The config map is used without a null check.
        Map<String, Object> channelConfig = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        if (channelConfig.get("payLevel") != null) {
            mPayLevel = String.valueOf(channelConfig.get("payLevel"));
        }
        if (channelConfig.get("gmPhoneNum") != null) {
            mGmPhoneNum = String.valueOf(channelConfig.get("gmPhoneNum"));
        }
        setGlobalNotificationListener(mGlobalCallback);
        // 添加默认接口地址
        initApi();
        if (BaseUtil.isOfficial(mChannelNo)) {
            // Official channels wait for Jiyan setup before marking ready and calling back. Until
            // then, login() refuses to run.
            JiyanSdkHelper.initJiyan(mActivity, new Callable() {
                @Override
                public void call(Object arg0) {
                    isServiceInit = true;
                    if (mCallback != null) {
                        mCallback.call(true);
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 完成");
                }
            });
        } else {
            isServiceInit = true;
            if (mCallback != null) {
                mCallback.call(true);
            }
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 完成");
        }

    }

    //解析loginNotify方法返回值
    @Override
    public void loginNotify(String val) {
        try {
            if (mPritatixSdkUser == null) {
                return;
            }
            Gson gson = new Gson();
            // Lets an outside login result be handed in as JSON. A null bean or parse failure
            // reports -3, a success status goes to loginSuccessNotify, and anything else reports
            // the server status and clears the stored user.
            UserBean bean = gson.fromJson(val, UserBean.class);
            if (bean == null) {
                String code = String.valueOf(-3);
                mPritatixSdkUser.loginFailNotify(code, ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                return;
            }
            if (BaseConstantUtil.STATUS_SUCCESS.equals(bean.getStatus())) {
                mPritatixSdkUser.loginSuccessNotify(bean, false, false);
            } else {
                mPritatixSdkUser.loginFailNotify(bean.getStatus(), "登录失败", false);
                PritatixUserManager.getInstance().setUserBean(null);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            mPritatixSdkUser.loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApi() {
        // 基础URL添加
        if (SdkConfigManager.getInstanse().getUrlApi("login") == null) {
            SdkConfigManager.getInstanse().setUrlApi("login", "/login/mobile!sdkLogin.action");
        }
        if (SdkConfigManager.getInstanse().getUrlApi("checkLogin") == null) {
            SdkConfigManager.getInstanse().setUrlApi("checkLogin", "/login/mobile!sdkCheckLogin.action");
        }
        if (SdkConfigManager.getInstanse().getUrlApi("fastRegister") == null) {
            SdkConfigManager.getInstanse().setUrlApi("fastRegister", "/login/mobile!guestRegister.action");
        }
        //添加通用请求key getBindPhone
        if (SdkConfigManager.getInstanse().getUrlApi("getBindPhone") == null) {
            SdkConfigManager.getInstanse().setUrlApi("getBindPhone", "/terrace/mobile/getPhoneBindMessage.do");
        }
    }

    /**
     * 更新未设置密码用户的登录次数，返回更新前的历史登录次数
     */
    private int updateLoginNum(UserBean userBean) {
        // Counts are kept per user id in the "no_pwd_data" preferences. A new user starts at 0.
        String userKey = userBean.getUserId();
        int historyLoginNum = (int) SharedPreferencesUtil.get(mActivity, "no_pwd_data", userKey, 0);
        int newLoginNum;
        // 历史登录次数小于5，更新历史次数
        if (historyLoginNum < 5) {
            // For example, stored 4 becomes 5 and 4 is returned. On the next login stored 5 resets
            // to 1 and 5 is returned, which triggers the password reminder.
            newLoginNum = historyLoginNum + 1;
        } else {
            // 超限5 重置一次
            newLoginNum = 1;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "更新未设置密码用户登录的次数：" + newLoginNum);
        SharedPreferencesUtil.put(mActivity, "no_pwd_data", userKey, newLoginNum);
        return historyLoginNum;
    }
}
