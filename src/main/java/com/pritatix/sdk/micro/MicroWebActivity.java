/*
 * Builds a WebView with JavaScript on, links kept inside the view and a MicroObject exposed to
 * scripts as "android". It then applies AndroidBug5497Workaround to this activity and loads the
 * "url" extra. When there is no url extra, the view stays blank.
 */
package com.pritatix.sdk.micro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The mini community page: loads "url" with MicroObject bound to its scripts. */
public class MicroWebActivity extends Activity {
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(new MicroObject(this, web), "android");
        setContentView(web);
        AndroidBug5497Workaround.assistActivity(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) web.loadUrl(url);
    }
}
