/*
 * Acts as the JavaScript bridge for the community WebView. It lets the page close its activity,
 * open an app link or a web address, and switch screen orientation. openLTC checks whether one
 * particular package is installed to choose between the app link and the web address.
 */
package com.pritatix.sdk.micro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;

public class MicroObject {

    public Activity mActivity;
    public WebView mWebView;

    public MicroObject(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @JavascriptInterface
    public void closeThisWebView() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 打开雷霆村app，未安装时用浏览器打开网页地址
     *
     * @param webUrl 网页地址
     */
    @JavascriptInterface
    public void openLTC(final String appUrl, final String webUrl) {
        // Calls that BaseUtil.isFastClick judges too quick are ignored, so a double tap opens only
        // one target.
        if (BaseUtil.isFastClick()) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (PreCheck.isAnyBlank(appUrl, webUrl)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "参数缺失~", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击打开雷霆村：" + appUrl + "-" + webUrl);

        // When the package is absent, the web address opens through a generic view intent on the
        // UI thread. Otherwise the app URL starts as a browsable deep link in a new task.
        if (!ApkUtil.hasInstallApp(mActivity, "com.galrovio.rastar")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(webUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(appUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 横竖屏切换
     */
    @JavascriptInterface
    public void switchWVOrientation(int flag) {
        if (mActivity == null) {
            return;
        }

        BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击横竖屏切换：" + flag);

        // Any flag other than 1 requests sensor landscape; for example, 0 or 2 gives landscape and
        // 1 gives portrait.
        int request = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (flag == 1) {
            request = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        mActivity.setRequestedOrientation(request);
    }
}
