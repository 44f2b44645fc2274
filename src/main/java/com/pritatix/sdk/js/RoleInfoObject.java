/*
 * Extends the base bridge with zone, role and notify-URL getters for a role-info page. Each getter
 * returns an empty string when the bean is missing or the value is empty. The class also adds
 * calls to close the page and to reach the SDK helper. The three-argument base constructor leaves
 * a non-null bean at creation.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.StringUtil;

public class RoleInfoObject extends BaseObject {

    public RoleInfoObject(Activity activity, WebView view,UserBean userBean) {
        super(activity, view, userBean);
    }

    @JavascriptInterface
    public void closeWebView() {
        if (activity != null){
            activity.finish();
        }
    }

    @JavascriptInterface
    public String getZoneName() {
        if (userBean != null && !StringUtil.isEmpty(userBean.getZoneName())) {
            return userBean.getZoneName();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getZoneId() {
        if (userBean != null && !StringUtil.isEmpty(userBean.getZoneId())) {
            return userBean.getZoneId();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getRoleName() {
        if (userBean != null && !StringUtil.isEmpty(userBean.getRoleName())) {
            return userBean.getRoleName();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getRoleId() {
        if (userBean != null && !StringUtil.isEmpty(userBean.getRoleId())) {
            return userBean.getRoleId();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getNotifyUrl() {
        if (userBean != null && !StringUtil.isEmpty(userBean.getNotifyUrl())) {
            return userBean.getNotifyUrl();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void findGm() {
        // Calls the SDK helper with the name lt_sdk_helper, empty strings and no callback, so the
        // page gets no result back.
        PritatixSDK.getInstance().helper("lt_sdk_helper", "", "", null);
    }
}
