/*
 * Exposes app actions to JavaScript running in a web page through @JavascriptInterface methods.
 * Each call is handed straight to a shared app service: the event bus, the router, the account
 * cache, analytics or toasts. Only plain strings are returned to the page. The class holds no
 * state, so the page may call its methods in any order.
 */
package com.galrovio.rastar.extensions

import android.os.Build
import android.webkit.JavascriptInterface
import app.context.JsBridge
import app.event.EventPoster
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.router.Router
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.network.parser

class WebInterfaceImpl : JsBridge {

    /**
     * js调用app的finish,发送事件通知
     */
    @JavascriptInterface
    override fun finish() {
        EventPoster.post(67)
    }

    /**
     * js调用app跳转,选择艾特某个用户
     */
    @JavascriptInterface
    override fun selectedUser() {
        Router.navigate("/bbs/at/user", 1009)
    }

    /**
     * js调用app跳转,点击单张或多张图片到大图查看页
     */
    @JavascriptInterface
    override fun showImages(index: Int, imageUrls: Array<String>) {
        Router.navigate("/photo/gallery") {
            withInt("index", index)
            withCharSequenceArray("urls", imageUrls)
        }
    }

    /**
     * js调用app获取用户token
     */
    @JavascriptInterface
    override fun getUserToken(): String {
        // The cached token is turned into JSON by the shared parser, so the page receives a string
        // rather than an object. What the page gets when no token is cached depends on that
        // parser.
        return parser.toJson(AccountManager.getCachedToken())
    }

    /**
     * js调用app服务埋点
     */
    @JavascriptInterface
    override fun track(eventName: String) {
        AnalyticsTracker.trackEvent(eventName)
    }

    /**
     * js通知app当前节点,不做处理
     */
    @JavascriptInterface
    override fun notifyCurrentNode(nodes: String) {
    }

    /**
     * js调用app的Toast
     */
    @JavascriptInterface
    override fun toast(msg: String) {
        AppToast.showNeutralToast(msg)
    }

    /**
     * js调用app获取userAgent
     */
    @JavascriptInterface
    override fun getUserAgent(): String {
        // Rebuilt on each call from a fixed app prefix and version, then the device model and the
        // OS release, all joined by slashes.
        return "ltcapp/5.9.12-beta/${Build.MODEL}/Android/${Build.VERSION.RELEASE}"
    }
}
