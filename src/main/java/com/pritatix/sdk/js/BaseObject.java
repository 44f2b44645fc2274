/*
 * Acts as the JavaScript bridge for a WebView page. Annotated methods expose device details,
 * packaged properties and fields of the current UserBean to script. They also let the page toast,
 * navigate back, reload, close or cancel the hosting activity. Most getters turn a missing bean or
 * field into an empty string. Methods that touch views hand their work to the UI thread, because
 * script calls arrive on a separate bridge thread.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject {

    /**
     * Static, so one URL is shared by every bridge instance; it must be set before script calls
     * reload.
     */
    public static String reloadUrl;

    public Activity activity;

    public WebView view = null;

    /**
     * Stays null when the object is built with the one- or two-argument constructor, until
     * setUserBean is called.
     */
    public UserBean userBean;

    @JavascriptInterface
    public String getSerial() {
        return PhoneUtil.getUniqueSerial(activity);
    }

    @JavascriptInterface
    public String getPhoneModel() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getOs() {
        return "1";
    }

    @JavascriptInterface
    public String getLanguage() {
        return PhoneUtil.getLanguage(activity);
    }

    @JavascriptInterface
    public String getMedia() {
        String data = PropertiesUtil.getPropertiesValue("media");

        return data;
    }

    @JavascriptInterface
    public String getChannelNo(){

        return PropertiesUtil.getPropertiesValue("channelType");
    }

    @JavascriptInterface
    public String getGame() {
        String data = PropertiesUtil.getPropertiesValue("game");

        return data;
    }

    @JavascriptInterface
    public void showMsg(final String string) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getUsername() {
        if (userBean == null) {
            Log.d(ConstantUtil.TAG, "userBean is null");
            return "";
        }
        // Unlike the other user getters, a bean with no user name yields null here; the case is
        // only logged, not turned into an empty string.
        if (userBean.getUsername() == null) {
            Log.d(ConstantUtil.TAG, "Username is null");
        }
        return userBean.getUsername();
    }

    @JavascriptInterface
    public String getSid() {
        if (userBean == null) {
            return "";
        } else if (userBean.getSid() == null) {
            return "";
        } else {
            return userBean.getSid();
        }
    }

    @JavascriptInterface
    public String getCookie() {
        // Needs a non-null userBean; the session id is passed to CookieUtil together with a fixed
        // key string.
        String data = CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");

        return data;
    }

    @JavascriptInterface
    public void goBack() {
        // Posted to the UI thread because WebView navigation must run there; when the page has no
        // history, the whole activity closes instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseObject.this.view.canGoBack()) {
                    BaseObject.this.view.goBack();
                } else {
                    BaseObject.this.activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    public void reload() {
        // Posted through the view for the same thread reason; the page loads the shared reloadUrl,
        // not its current address.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(reloadUrl);
                Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public UserBean getUserBean() {
        return userBean;
    }

    @JavascriptInterface
    public String getMessage() {
        if (userBean != null && userBean.getMessage() != null) {
            return userBean.getMessage();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserSid() {
        // Gives the same result as getSid, under a second name.
        if (userBean != null && userBean.getSid() != null) {
            return userBean.getSid();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserKey() {
        if (userBean != null && userBean.getKey() != null) {
            return userBean.getKey();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserpwd() {
        if (userBean != null && userBean.getUserpwd() != null) {
            return userBean.getUserpwd();
        } else {
            return "";
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getView() {
        return view;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setView(WebView view) {
        this.view = view;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public BaseObject(Activity activity) {
        this.activity = activity;
    }

    public BaseObject(Activity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    public BaseObject(Activity activity, WebView view,UserBean userBean) {
        this.activity = activity;
        this.view = view;
        // Substitutes an empty bean so the getters never see a null bean.
        if(userBean==null){
            this.userBean = new UserBean();
        }else{
            this.userBean = userBean;
        }
    }

    @JavascriptInterface
    public void cancel(){
        // The JSON {"message":"cancel"} is stored under BaseConstantUtil.RESULT in the activity's
        // own launching intent. That intent is then handed back with the REQUEST_CODE_NO_BACK
        // result code before the activity finishes.
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("message", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString(BaseConstantUtil.RESULT, object.toString());
        intent.putExtras(bundle);
        activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, activity.getIntent());
        activity.finish();
    }

}
