/*
 * Shows a captcha page in a WebView inside a non-cancelable scaled dialog and hands the page's
 * result back to a caller. showAliVerify stores the callback, builds the dialog and commits it.
 * When the dialog's view is created, initViewAction finds the WebView, configures it through
 * initWebview and loads the fixed page. The page talks back through a bridge object registered as
 * jsObject: onComplete forwards its parsed data, and both onComplete and onClose post dismiss to
 * the UI thread, which closes the dialog and tears down the WebView. mCallable must be set before
 * initWebview runs, because the bridge captures it at that moment.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.LWebView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliVerifyDialog {

    public static final String ALI_VERIFY_URL = "https://static.sdk.example/SDKCaptcha/AliCaptcha.html";
    public CustomScaleDialog mDialog;
    public LWebView mWebView;
    public Activity mActivity;
    /**
     * Set by showAliVerify and read once when initWebview builds the bridge, so a later change
     * does not reach a bridge that already exists.
     */
    public Callable mCallable;

    public AliVerifyDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * JavaScript has to stay enabled because the loaded page reaches the app only through the
     * jsObject bridge registered here.
     */
    private void initWebview() {
        WebSettings localSettings = mWebView.getSettings();
        localSettings.setJavaScriptEnabled(true);
        localSettings.setDomStorageEnabled(true);
        localSettings.setUseWideViewPort(true);
        localSettings.setLoadWithOverviewMode(true);
        localSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //隐藏webview缩放按钮
        localSettings.setBuiltInZoomControls(false);

        // The bridge keeps the activity and the callback only through WeakReferences, so a cleared
        // reference comes back as null.
        mWebView.addJavascriptInterface(new AliVerifyObject(mActivity, mCallable), "jsObject");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 移除系统注入的 JS 接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Runs from the dialog's view-creation listener, so the layout's WebView already exists;
     * mCallable must already be set, since initWebview captures it.
     */
    public void initViewAction(View view, int rootViewId) {
        mWebView = view.findViewById(ResUtil.getResId(mActivity, "id", "ali_verify_webview"));
        initWebview();
        String url = ALI_VERIFY_URL;
        mWebView.loadUrl(url);
        mWebView.setCanScroll(false, false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    public final class AliVerifyObject {

        public WeakReference<Activity> mActivityWeakReference;
        public WeakReference<Callable> mWeakCallback;

        public AliVerifyObject(Activity activity, Callable callable) {
            mActivityWeakReference = new WeakReference(activity);
            mWeakCallback = new WeakReference(callable);
        }

        @JavascriptInterface
        public void onClose() {
            // dismiss sets mWebView to null once destroy succeeds, so calls that arrive from the
            // page after teardown are ignored.
            if (mWebView == null) {
                return;
            }
            // Bridge methods run off the UI thread, so closing the dialog and destroying the view
            // are posted to the UI thread.
            mActivityWeakReference.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        /**
         * aliData is a JSON object string that Gson parses into a Map before it goes to the
         * callback; the dialog then closes. Empty data skips the callback but still closes, while
         * a parse or callback exception is caught before the dismiss is posted, which leaves the
         * dialog open.
         */
        @JavascriptInterface
        public void onComplete(final String aliData) {
            if (mWebView == null) {
                return;
            }
            Callable callable;
            try {
                callable = mWeakCallback.get();
                if (callable != null) {
                    if (!TextUtils.isEmpty(aliData)) {
                        BaseUtil.d(ConstantUtil.TAG, "aliVerify :" + aliData);
                        callable.call(new Gson().fromJson(aliData, Map.class));
                    }
                }
                mActivityWeakReference.get().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Any previous dialog is dismissed first, so at most one captcha dialog from this object is
     * shown at a time.
     */
    public void showAliVerify(Callable callable) {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setLayoutRatio(0.8f, 0.3f, 0.45f, 0.5f);
        mDialog.setContentView("lt_ali_verify_dialog", true);
        // Back presses and outside taps cannot close it; it closes through the page's bridge calls
        // or an explicit dismiss.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int rootViewId) {
                initViewAction(view, rootViewId);
            }
        });
        FragmentTransaction mFragTransaction = mActivity.getFragmentManager().beginTransaction();
        mFragTransaction.add(mDialog, "aliVerifyDialog");
        // The commit is allowed after state save, so showing does not throw while the activity is
        // stopping.
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * The WebView is detached from its parent and stopped, and JavaScript is turned off before
     * destroy. Nulling the field marks teardown as done for the bridge checks; if destroy throws,
     * the field stays set.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ex) {

            }
        }
    }

}
