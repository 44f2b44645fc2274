/*
 * Exposes account actions to JavaScript in a WebView: each @JavascriptInterface method is callable
 * from the page and either answers a query, signs or encrypts data for the page, or hands off to
 * PritatixSDK, PritatixUserManager or PlugManager. The activity and userBean come from BaseObject
 * and are shared by every method. userBean supplies the username, sid and phone, and its phone is
 * updated when the bind-status request reports one. getBindPhoneStatus reuses getAccountSign, so
 * the page and the native request sign a username the same way. Several actions close the hosting
 * activity after starting their SDK call.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import com.pritatix.sdk.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountObject extends BaseObject {

    public AccountObject(Activity activity, WebView webView, UserBean userBean) {
        super(activity, webView, userBean);
    }

    @JavascriptInterface
    public String getAuthGuide() {
        // Always reports "0", whatever the user's state.
        return "0";
    }

    @JavascriptInterface
    public boolean isShowGm() {
        // True when either plug is supported; the second check only runs if the first is false.
        return PlugManager.getInstance().isPlugSupport("Qiyukf") || PlugManager.getInstance().isPlugSupport("Aihelp");
    }

    @JavascriptInterface
    public void findGm() {
        PritatixSDK.getInstance().helper("lt_sdk_helper", "", "", null);
    }

    @JavascriptInterface
    public String encrypt(String content) {
        // Uses the same fixed key that getBindPhoneStatus passes to CookieUtil.
        return DesUtil.encrypt(content, "YOUR_DES_KEY");
    }

    @JavascriptInterface
    public String getAccountSign(String username, String timestamp) {
        // Concatenates username, timestamp and salt with no separator before hashing, so the
        // argument order matters: ("u1", "42") hashes "u142" plus the salt.
        String token = username + timestamp + "YOUR_SIGN_SALT";
        return MD5Util.getMD5(token);
    }

    @JavascriptInterface
    public String goProtocol() {
        // The page only gets an empty string back; the protocol call's result is not relayed.
        PritatixSDK.getInstance().protocol(null);
        return "";
    }

    @JavascriptInterface
    public void switchAccount() {
        PritatixSDK.getInstance().switchAccount(null);
        activity.finish();
    }

    @JavascriptInterface
    public String getBindPhoneNumber() {
        return userBean.getPhoneNum();
    }

    /**
     * 绑定手机号状态
     * @return 绑定手机号状态
     */
    @JavascriptInterface
    public String getBindPhoneStatus() {
        // Prepares the encrypted mobile cookie for this sid before the status request goes out.
        CookieUtil.encryptMobileCookie(userBean.getSid(), "YOUR_DES_KEY");
        Map<String, String> param = new HashMap<>();
        param.put("username", userBean.getUsername());

        // One millisecond value serves as both the timestamp field and the sign input, so the
        // server can recompute the sign.
        long sid = (new Date()).getTime();
        param.put("timestamp", String.valueOf(sid));
        param.put("sign", this.getAccountSign(userBean.getUsername(), String.valueOf(sid)));

        String mBaseUrl = SdkConfigManager.getInstanse().getAccountUrl();
        // Blocking POST with a 5000 timeout; the page's call does not return until it completes or
        // times out.
        BaseBean response = HttpUtil.httpPostJson(BaseBean.class, mBaseUrl + "/sdk/account/get_phone_bind_status", ObjectUtil.map2HttpParams(param), 5000);
        // A missing response reaches the page as an empty string.
        if (response == null) {
            return "";
        }
        // Status "1" carries the phone number in the message; storing it lets getBindPhoneNumber
        // return it afterwards. Any other status is passed through unchanged.
        if ("1".equals(response.getStatus())) {
            userBean.setPhoneNum(response.getMessage());
            return "1";
        }

        return response.getStatus();
    }

    @JavascriptInterface
    public void bindResult(boolean result) {
        // A false result does nothing; only success logs out, shows the toast and closes the
        // activity.
        if(result) {
            //注销
            PritatixSDK.getInstance().logout(null);
            ToastUtil.show("升级成功，请重新登录！");
            activity.finish();
        }
    }

    @JavascriptInterface
    public void realNameAuthSuccess(String authToken) {
        // Refreshes the login with the current userBean, then closes the page.
        PritatixUserManager.getInstance().autoLogin(userBean);
        activity.finish();
    }

    @JavascriptInterface
    public void registerResult(String userInfo) {

        // Null or empty input returns before the plug sees anything.
        if(TextUtils.isEmpty(userInfo)) {
            return;
        }
        // The plug gets the raw string before parsing, so it is registered even if the JSON lacks
        // username or password.
        PlugManager.getInstance().register(userInfo);
        try {
            JSONObject userObj = new JSONObject(userInfo);
            // getString throws JSONException when a key is missing; the catch below then skips the
            // login.
            String username = userObj.getString("username");
            String password = userObj.getString("password");
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

                // JavascriptInterface methods run on the WebView's bridge thread, so the login and
                // finish are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PritatixUserManager.getInstance().login(activity, username, password);
                        activity.finish();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showPrivacyPolicy() {
        // A logged-in user gets the privacy dialog in mode 2; otherwise only a not-logged-in toast
        // is shown.
        if(PritatixUserManager.getInstance().isUserLogin()) {
            PritatixUserManager.getInstance().getLoginUser();

            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, false);
            dialog.show(2, null);
        } else {
            ToastUtil.show(ResUtil.getString(activity, "lt_no_login_msg"));
        }
    }
}
