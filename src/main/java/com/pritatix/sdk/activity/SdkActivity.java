/*
 * Runs a WebView with JavaScript on and links kept inside the view. When the "objectName" extra
 * names a class, that class is built by reflection with (Activity, WebView, UserBean) and exposed
 * to page scripts as "android". This happens before "url" is loaded, so the page's scripts can
 * reach it from the start.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;

/** SDK web page: loads "url" and binds the page object "objectName" (a js.BaseObject) to its scripts. */
public class SdkActivity extends Activity {
    public WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        // Missing extras fall back to an empty bundle. Every getString then gives null, so neither
        // the object nor the page is set up.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String objectName = b.getString("objectName"), userInfo = b.getString("userInfo");
        if (!TextUtils.isEmpty(objectName)) {
            try {
                // An empty userInfo passes a null user to the constructor. Any failure in parsing,
                // class lookup or construction is only printed, and the page still loads without
                // the object.
                UserBean user = TextUtils.isEmpty(userInfo) ? null : new Gson().fromJson(userInfo, UserBean.class);
                Object obj = Class.forName(objectName).getConstructor(Activity.class, WebView.class, UserBean.class).newInstance(this, mWebView, user);
                mWebView.addJavascriptInterface(obj, "android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = b.getString("url");
        if (!TextUtils.isEmpty(url)) mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is
        // none.
        if (mWebView.canGoBack()) mWebView.goBack();
        else super.onBackPressed();
    }
}
