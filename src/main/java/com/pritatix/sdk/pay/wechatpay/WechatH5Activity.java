/*
 * Hosts the H5 payment page in a WebView: onCreate inflates the layout, initView sets up the
 * WebView, and initData loads the URL with the given Referer header. When the page navigates to
 * the pay scheme, the URL is handed to the system, and the result of that launch ends this
 * activity with result code 8.
 */
package com.pritatix.sdk.pay.wechatpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class WechatH5Activity extends Activity {
	public Activity mActivity;
	public WebView webView;

	private void initData() {
		String referer = getIntent().getStringExtra("referer");
		String url = getIntent().getStringExtra("webUrl");
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", referer);
		webView.loadUrl(url,extraHeaders);
		webView.setWebViewClient(webViewClient);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Clearing the cache, disk files included, makes each launch fetch the page fresh.
		webView.clearCache(true);
		setFinishOnTouchOutside(false);
		/**
		 * 用于阻止已知的具有WebView取消的系统隐藏接口
		 */
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result, whatever its codes, ends this screen with result code 8.
		setResult(8);
		mActivity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = WechatH5Activity.this;
		setContentView(ResUtil.getLayoutId(this, "lt_layout_wechat_pay"));
		webView = (WebView) findViewById(ResUtil.getId(this, "wv_pay"));
		initView();
		initData();
	}

	public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("weixin://wap/pay?")) {
				Intent ie = new Intent();
				ie.setAction("android.intent.action.VIEW");
				ie.setData(Uri.parse(url));
				mActivity.startActivityForResult(ie, 0);
				// Returning true stops the WebView from loading the pay URL itself; other URLs
				// keep the default handling.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	};
}
