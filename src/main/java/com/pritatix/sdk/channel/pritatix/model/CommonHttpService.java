/*
 * Builds signed form requests for the SDK's account and login endpoints, posts them asynchronously
 * and hands each parsed reply to the caller's Callable. Most public methods fill a parameter map
 * and compute a lowercase MD5 sign from chosen fields, a time string and KEY. They then pass the
 * map to one of three dispatchers. startRequestTask parses into BaseBean, and startNewRequestTask
 * parses into a Gson Type chosen by the caller. loginRequestTask does the same as
 * startNewRequestTask, but on a transport-failure reply it retries against up to two backup hosts.
 * Each dispatcher can show a progress tip that its callback dismisses first, and it reports empty
 * or failed replies with a Toast instead of calling the callable.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonHttpService {

    /**
     * Mixed into the sign or token string of every method here that builds its own signature, and
     * used as the DesUtil key for passwords in resetPwdByPhone and setPwd.
     */
    public static final String KEY = "YOUR_SIGN_KEY";

    /**
     * Int form of the success code; STATUS_SUCCESS below is the string form of the same 0.
     */
    public static final int NEW_STATUS_SUCCESS = 0; //状态码为0
    public static final int STATUS_LOGIN_MT = 70023;

    public static final String STATUS_SUCCESS = "0"; //状态码为0
    public static final String STATUS_HAVE_BINGED = "10011";//身份证、手机已被人绑

    /**
     * Purpose tags for verification-code requests; LOGIN_MT_SEND_CODE is built from
     * LOGIN_SEND_CODE, so its value is LOGIN_MT.
     */
    public static final String GUEST_UPGRADE_SEND_CODE = "GUEST_UPGRADE"; //游客升级账号-发送验证码
    public static final String LOGIN_SEND_CODE = "LOGIN"; //登录-发送验证码
    public static final String LOGIN_MT_SEND_CODE = LOGIN_SEND_CODE + "_MT"; //登录-发送验证码
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND"; //绑定-发送验证码
    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK"; //设置新密码-发送验证码
    public static final String REGISTER_SEND_CODE = "REGISTER_DYNAMIC";
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD_DYNAMIC"; //实名认证-发送验证码

    /**
     * Path suffixes only, each appended to a base URL from SdkConfigManager: the /login/ paths go
     * to getLoginUrl() and the others to getAccountUrl().
     */
    public static final String PHONE_CODE_LOGIN_URL = "/login/mobile!sdkCodeLogin.action"; //验证码登录
    public static final String RESET_PWD_BY_PHONE_URL = "/sdk/user/modify_pwd"; //通过手机短信重置密码
    public static final String SEND_CODE_URL = "/message/send_sdk_phone_code";
    public static final String GUEST_BIND_ACCOUNT_URL = "/sdk/user/bind_account"; //游客绑定账号密码
    public static final String BIND_IDCARD_URL = "/sdk/id_card/bind"; //实名认证
    public static final String GET_IDCARD_BIND_STATUS_URL = "/sdk/id_card/get_bind_status";
    public static final String GET_PHONE_BIND_STATUS_URL = "/sdk/phone/get_bind_status";
    public static final String BIND_PHONE_URL = "/sdk/phone/bind";
    public static final String REBIND_IDCARD_URL = "/sdk/id_card/modify_wallow"; //修改实名认证
    public static final String CHECK_USER_EXISTS_URL = "/sdk/user/check_user_exists"; //校验用户是否存在
    public static final String GUEST_BIND_IDCARD_URL = "/sdk/register/quick_upgrade"; //游客注册（升级账号实名认证+账号+密码）

    public static final String VERIFY_JIYAN_LOGIN_URL = "/login/mobile!sdkOnClickLogin.action";

    /**
     * 校验用户是否存在
     */
    public static void checkUserExists(Activity activity, String phone, final Callable<BaseBean> callable) {
        // Epoch milliseconds as a decimal string; the same string goes into the sign and into the
        // timestamp field, so both describe one moment.
        String currentTime = String.valueOf(new Date().getTime());
        // Sign input is username, then timestamp, then "%" and KEY; for username "abc" and
        // timestamp "123" the input is "abc123%" followed by KEY.
        String key = phone + currentTime + "%" + KEY;
        // Lowercasing fixes the hex case of the sign whatever case MD5Util returns.
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse()
                .getAccountUrl() + CHECK_USER_EXISTS_URL);
    }


    /**
     * 游客实名认证升级账号
     */
    public static void guestBindIdcard(Activity activity, String phone, String password, String code, String userId, String realname,
                                       final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        // Only phone, password and timestamp enter the sign; code, idCard and realname travel in
        // the map beside it.
        String key = phone + password + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("sid", password);//密码没有md5加密
        paramsMap.put("code", code);
        paramsMap.put("idCard", userId);
        paramsMap.put("realname", realname);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse()
                .getAccountUrl() + GUEST_BIND_IDCARD_URL);
    }


    /**
     * Generic dispatcher: the reply is parsed by Gson into typeOfT and passed as a plain Object to
     * a raw Callable, so the caller's Callable must expect the type typeOfT describes.
     */
    public static void startNewRequestTask(final Activity activity, Map<String, ?> paramsMap,
                                           final boolean isShowTip, final Type typeOfT, final Callable callable, String url) {
        // The tip shown here is dismissed at the top of the callback on every outcome, because the
        // same final isShowTip governs both steps.
        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, paramsMap,
                new Callable<String>() {

                    @Override
                    public void call(String result) {
                        if (isShowTip) {
                            ProgressUtil.dismiss();
                        }
                        // A null or empty reply gets the network-abnormal message with "：-1001"
                        // appended, and the callable is not called, so the caller receives no
                        // callback on this path.
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                        } else if (result.contains("网络请求异常，请稍后重试")) { //url访问失败
                            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        } else {
                            // The try also wraps callable.call, so an exception thrown by the
                            // caller's callback, such as a cast failure, ends in the data-format
                            // Toast as well.
                            try {
                                Gson jsonParser = new Gson();
                                Object dataBean = jsonParser.fromJson(result, typeOfT);
                                callable.call(dataBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 获取登录页通知信息
     */
    public static void getNotice(Activity activity, String dataValue, final Callable callable) {
        // Unlike the millisecond timestamps elsewhere, this uses DateUtil's compact date string,
        // and that string goes only into the sign and is not sent as a field.
        String currentTime = DateUtil.getDateStrCompact(new Date());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        // No "%" separator here: for channelNo "c", game "g", dataValue "u" and time string T, the
        // input is "c", "g", "u", T and then KEY, joined.
        String key = channelNo + game + dataValue + currentTime + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", dataValue);
        paramsMap.put("game", game);
        paramsMap.put("channelNo", channelNo);
        paramsMap.put("sign", sign);
        // The anonymous TypeToken subclass keeps the full generic type NewBaseBean<NoticeBean>, so
        // Gson builds NoticeBean objects inside the wrapper rather than generic maps.
        Type typeOfT = new TypeToken<NewBaseBean<NoticeBean>>() {
        }.getType();
        startNewRequestTask(activity, paramsMap, true, typeOfT, callable,
                SdkConfigManager.getInstanse().getLoginUrl() + GET_SDK_NOTICE_URL);

    }

    public static final String GET_SDK_NOTICE_URL = "/login/mobile/get_sdk_notice.do";

    /**
     * 发送验证码
     */
    public static void sendPhoneCode(Activity activity, Map<String, ?> paramsMap, boolean isShowTip, final Callable<BaseBean> callable) {
        // The caller supplies the whole map, including any sign, and nothing is added here; the
        // reply is parsed as BaseBean.
        startRequestTask(activity, paramsMap, isShowTip, callable, SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL);
    }

    public static final String SMS_TYPE_MT = "mt";
    public static final String SMS_TYPE_MO = "mo";

    /**
     * 发送MT验证码
     */
    public static void sendPhoneMtCode(Activity activity, Map<String, ?> paramsMap, boolean isShowTip, final Callable callable) {
        // Same endpoint as sendPhoneCode, but the reply goes through startNewRequestTask and is
        // parsed into NewBaseBean<MtCodeBean>.
        Type typeOfT = new TypeToken<NewBaseBean<MtCodeBean>>() {
        }.getType();
        startNewRequestTask(activity, paramsMap, isShowTip, typeOfT, callable,
                SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL);
    }

    /**
     * 实名认证
     *
     * @param isModifyWallow 是否修改实名认证
     */
    public static void bindIdCard(Activity activity, String username, String idCard, String trueName, String
            phoneNumber, String code, boolean isModifyWallow, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        // The sign covers username, phoneNumber, idCard and timestamp; trueName and code are sent
        // unsigned.
        String key = username + phoneNumber + idCard + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("idCard", idCard);
        paramsMap.put("realName", trueName);
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("code", code);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        // Both paths receive the same map, so isModifyWallow only decides which endpoint handles
        // it.
        String url = isModifyWallow ? REBIND_IDCARD_URL : BIND_IDCARD_URL;
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + url);
    }

    /**
     * 实名认证 新接口
     */
    public static void bindIdCardNew(Activity activity, String username, String sid, String idCard, String trueName,
                                     String authCode, final Callable<BaseBean> callable) {
        String timestamp = String.valueOf(new Date().getTime());
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // The sign order is username, sid, game, channelNo, idCard, timestamp; HashMap order does
        // not matter, but this concatenation order is what the sign depends on.
        String key = username + sid + game + channelNo + idCard + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("game", game);
        paramsMap.put("channelNo", channelNo);
        paramsMap.put("username", username);
        paramsMap.put("sid", sid);
        paramsMap.put("idCard", idCard);
        paramsMap.put("realName", trueName);
        // authCode is sent under the field name token.
        paramsMap.put("token", authCode);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + IDCARD_NEW_URL);
    }

    /**
     * Declared after its only use in this file, which static final String constants allow.
     */
    public static final String IDCARD_NEW_URL = "/sdk/id_card/bind_new";

    /**
     * 换绑手机号
     */
    public static void bindPhone(Activity activity, String username, String phone, String code, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        // For username "u", phone "p" and timestamp "9", the sign input is "up9%" followed by KEY;
        // code is not signed.
        String key = username + phone + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("phone", phone);
        paramsMap.put("code", code);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + BIND_PHONE_URL);
    }

    /**
     * 获取实名认证状态
     */
    public static void getIdcardBindStatus(Activity activity, String userId, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        String key = userId + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", userId);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + GET_IDCARD_BIND_STATUS_URL);
    }

    /*
     * 获取手机号绑定状态
     */
    public static void getPhoneBindStatus(Activity activity, String productId, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        String key = productId + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", productId);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        // Passes false, so this status lookup runs without a progress tip, unlike the other
        // account calls that use the four-argument overload.
        startRequestTask(activity, paramsMap, false, callable, SdkConfigManager.getInstanse().getAccountUrl() + GET_PHONE_BIND_STATUS_URL);
    }

    /**
     * 游客升级为会员（绑定会员账号密码）
     */
    public static void guestBindAccount(Activity activity, String dataValue, String password, String productId,
                                        String code, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        // Only dataValue, password and timestamp are signed; game, code and the device serial ride
        // alongside.
        String key = dataValue + password + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", dataValue);
        paramsMap.put("sid", password);
        paramsMap.put("game", productId);
        paramsMap.put("code", code);
        // Device identifier from PhoneUtil, sent but not part of the sign.
        paramsMap.put("serial", PhoneUtil.getUniqueSerial(activity));
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + GUEST_BIND_ACCOUNT_URL);
    }

    /**
     * 验证码登录
     */
    public static void phoneCodeLogin(Activity activity, String phone, String code, String smsType, final Callable callable) {
        // Login tokens use the compact date string, which goes only into the token and not into
        // the map.
        String currentTime = DateUtil.getDateStrCompact(new Date());

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        // Token input is wrapped in parentheses with "%" on both sides of KEY: for phone "p", game
        // "g", channel "c" and time T it is "(pgc%", then KEY, then "%", T and ")".
        String key = "(" + phone + game + channelNo + "%" + KEY + "%" + currentTime + ")";
        String token = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("code", code);
        paramsMap.put("game", game);
        paramsMap.put("channelNo", channelNo);
        // os is always sent as the fixed string "1" by both login methods.
        paramsMap.put("os", "1");
        paramsMap.put("type", smsType);
        paramsMap.put("serial", PhoneUtil.getUniqueSerial(activity));
        paramsMap.put("versionCode", String.valueOf(ApkUtil.getVersionCode(activity)));
        paramsMap.put("media", PropertiesUtil.getPropertiesValue("media"));
        paramsMap.put("token", token);
        // mmid is looked up per phone number through PritatixUserManager before the request is
        // sent.
        paramsMap.put("mmid", PritatixUserManager.getInstance().getMimiId(activity, phone));
        Type typeOfT = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        // Starting count at 0 lets loginRequestTask try both backup hosts if the primary login
        // host fails.
        loginRequestTask(activity, paramsMap, true, typeOfT, callable, SdkConfigManager.getInstanse().getLoginUrl() + PHONE_CODE_LOGIN_URL, 0);
    }

    /**
     * 用户登录与极验服务器通信
     */
    public static void verifyJiyanLogin(Activity activity, String phoneToken, String operatorToken, String code, final Callable<NewBaseBean<UserBean>> callable) {
        String currentTime = DateUtil.getDateStrCompact(new Date());

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        // Same token scheme as phoneCodeLogin, with phoneToken in place of the phone number.
        String key = "(" + phoneToken + game + channelNo + "%" + KEY + "%" + currentTime + ")";
        String token = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phoneToken", phoneToken);
        paramsMap.put("carrier", operatorToken);
        paramsMap.put("authCode", code);
        paramsMap.put("game", game);
        paramsMap.put("channelNo", channelNo);
        paramsMap.put("os", "1");
        paramsMap.put("serial", PhoneUtil.getUniqueSerial(activity));
        paramsMap.put("versionCode", String.valueOf(ApkUtil.getVersionCode(activity)));
        paramsMap.put("media", PropertiesUtil.getPropertiesValue("media"));
        paramsMap.put("token", token);
        Type typeOfT = new TypeToken<NewBaseBean<UserBean>>() {
        }.getType();
        // This callable is declared with NewBaseBean<UserBean>, which matches typeOfT, so the raw
        // call in loginRequestTask hands it the type it expects.
        loginRequestTask(activity, paramsMap, true, typeOfT, callable, SdkConfigManager.getInstanse().getLoginUrl() + VERIFY_JIYAN_LOGIN_URL, 0);
    }


    /**
     * 重置密码
     */
    public static void resetPwdByPhone(Activity activity, String phone, String password, String username, String
            code, final Callable<BaseBean> callable) {
        String currentTime = String.valueOf(new Date().getTime());
        // The password is DES-encrypted with KEY first, and the encrypted form is what enters both
        // the sign and the map.
        String encryptedPassword = DesUtil.encrypt(password, KEY);
        String key = phone + encryptedPassword + username + currentTime + "%" + KEY;
        String sign = MD5Util.getMD5(key).toLowerCase();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("phone", username);
        paramsMap.put("password", encryptedPassword);
        paramsMap.put("code", code);
        paramsMap.put("timestamp", currentTime);
        paramsMap.put("sign", sign);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse()
                .getAccountUrl() + RESET_PWD_BY_PHONE_URL);
    }

    /**
     * 设置密码
     */
    public static void setPwd(Activity activity, String username, String password, String code, String token, final Callable<BaseBean> callable) {
        // No timestamp or sign is built here; the map carries the caller's token next to the
        // DES-encrypted password.
        String encryptedPassword = DesUtil.encrypt(password, KEY);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", encryptedPassword);
        paramsMap.put("code", code);
        paramsMap.put("token", token);
        startRequestTask(activity, paramsMap, callable, SdkConfigManager.getInstanse().getAccountUrl() + SET_PWD_URL);
    }

    public static final String SET_PWD_URL = "/sdk/user/set_pwd";

    /**
     * 普通请求回调
     */
    public static void startRequestTask(final Activity activity, Map<String, String> paramsMap,
                                        final Callable<BaseBean> callable, String url) {
        // Convenience overload that always shows the progress tip.
        startRequestTask(activity, paramsMap, true, callable, url);
    }

    public static void startRequestTask(final Activity activity, Map<String, ?> paramsMap,
                                        final boolean isShowTip, final Callable<BaseBean> callable, String url) {
        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, paramsMap, new Callable<String>() {

            @Override
            public void call(String result) {
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }

                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                } else if (result.contains("网络请求异常，请稍后重试")) { //url访问失败
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                } else {
                    // A null from JsonUtil is treated as unparseable. Unlike the Gson dispatchers,
                    // this method has no try, so an exception from callable.call is not turned
                    // into a Toast here.
                    BaseBean dataBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                    if (dataBean == null) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        callable.call(dataBean);
                    }
                }
            }

        });
    }

    /**
     * 请求回调，请求失败时依次切换备用登录地址重试
     */
    public static void loginRequestTask(final Activity activity, final Map map, final boolean isShowTip, final Type
            typeOfT, final Callable callable, final String url, final int count) {
        // Each retry calls this method again, so the tip is shown again after the previous
        // callback dismissed it, and at most one tip is open at a time.
        if (isShowTip) {
            ProgressUtil.showTip(activity, "");
        }
        HttpUtils.asyncPost(url, map, new Callable<String>() {

            @Override
            public void call(String result) {
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }

                // An empty reply does not trigger a retry; only the transport-failure text below
                // moves to a backup host.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001", Toast.LENGTH_SHORT).show();
                } else if (result.contains("网络请求异常，请稍后重试")) { //url访问失败
                    // Retry chain: count 0 swaps the configured login base for the first backup
                    // host and recurses with 1. Count 1 swaps the first backup for the second and
                    // recurses with 2. Count 2 or more shows the failure. For PHONE_CODE_LOGIN_URL
                    // that is up to three attempts on the same path.
                    if (count == 0) {
                        // The swap rewrites only the base part of the URL, so the path and the
                        // same map are reused on the backup host.
                        loginRequestTask(activity, map, isShowTip, typeOfT, callable, url.replace(SdkConfigManager.getInstanse().getLoginUrl(),
                                "https://login-backup1.example"), 1);
                    } else if (count == 1) {
                        loginRequestTask(activity, map, isShowTip, typeOfT, callable, url.replace("https://login-backup1.example",
                                "https://login-backup2.example"), 2);
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // A new Gson is built on each reply; typeOfT decides the bean shape, and a
                        // parse failure or an exception from the callback lands in the catch
                        // below.
                        Gson jsonParser = new Gson();
                        Object dataBean = jsonParser.fromJson(result, typeOfT);
                        callable.call(dataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

}
