/*
 * Shows a web page inside the app and decides where each link goes: http and https stay in the
 * WebView, ltcapp links go to the in-app Router, and other schemes are handed to an external
 * activity. The address comes from the "url" extra, or from the intent data when that extra is
 * empty. A query parameter in the URL fragment can hide the toolbar or turn back into a close
 * button. A WebInterfaceImpl is exposed to page script as "app" only while the host is trusted,
 * and this is checked again before main-frame http navigations. A file chooser request opens the
 * image picker, and onActivityResult answers it.
 */
package com.galrovio.rastar.ui.bbs

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Browser
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setViewVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.WebInterfaceImpl
import com.galrovio.rastar.ui.base.BaseActivity
import com.lcw.library.imagepicker.ImagePicker
import kotlinx.android.synthetic.main.activity_web.*
import java.io.File

@Route(path = "/web/detail")
class WebActivity : BaseActivity() {

    private val tag = WebActivity::class.java.simpleName

    /**
     * Filled from the "url" extra, either by the ARouter injector or by initView.
     */
    @Autowired
    @JvmField
    var url: String? = null
    /**
     * Pending WebView file-chooser callback, held from onShowFileChooser until onActivityResult
     * answers it and sets it back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Created in initViews; updateJsBridge does nothing while this is null.
     */
    private var webInterface: WebInterfaceImpl? = null

    // 信任的白名单域名
    private val trustedHosts = mutableListOf("partner.example")

    override fun initView() {
        url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            url = intent.data.toString()
            Slog.debug(tag, "url-> $url")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        if (!url.isNullOrEmpty()) {
            val uri = url!!.toUri()
            // The fragment is parsed as its own URI. For example, a fragment of "?actionBar=hide"
            // gives "hide". With no fragment, the value is null and the default branch leaves the
            // toolbar as it is.
            val actionBar =
                if (!uri.fragment.isNullOrEmpty()) uri.fragment?.toUri()?.getQueryParameter("actionBar") else null
            when (actionBar ?: "default") {
                "hide" -> {
                    action_bar.setViewVisible(false)
                }
                "exit" -> {
                    // "exit" swaps the back icon for a close icon and makes it finish the
                    // activity.
                    back.setImageResource(R.drawable.icon_close_gray)
                    back.onClick { finish() }
                }
                else -> {
                }
            }
            web_view.loadUrl(url)
            web_view.settings.run {
                javaScriptEnabled = true
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                loadsImagesAutomatically = true
                domStorageEnabled = true
                setAppCachePath(cacheDir.absolutePath)
                allowFileAccess = true
                setAppCacheEnabled(true)
                // The bridge is created even when the start page is not trusted, so updateJsBridge
                // can attach it later. Its userAgent is appended to the WebView's default agent
                // after a semicolon.
                val webInterface = WebInterfaceImpl()
                this@WebActivity.webInterface = webInterface
                userAgentString = "$userAgentString;${webInterface.userAgent}"
                // The first exposure depends only on the starting url.
                if (isTrustedHost(url)) {
                    web_view.addJavascriptInterface(webInterface, "app")
                }
            }

            // 设置Web视图
            web_view.webViewClient = object : WebViewClient() {

                // Every page start shows the host being opened and turns the progress bar on.
                override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(webView, url, favicon)
                    web_info_text.text =
                        getString(R.string.text_open_web_page, Uri.parse(url).host)
                    progress_view.setViewVisible(true)
                }

                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                    progress_view.setViewVisible(false)
                }

                // Returning false lets the WebView load http and https itself, after the bridge is
                // attached or removed for the new host. All other schemes, including a missing
                // one, return true so the WebView does not load them. ltcapp goes to Router, and
                // the rest go to an ACTION_VIEW activity, with a log entry when no activity can
                // handle it.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val context = view.context
                    val uri = url.toUri()
                    when (uri.scheme ?: "") {
                        "http", "https" -> {
                            updateJsBridge(view, url)
                            return false
                        }
                        "ltcapp" -> {
                            Router.navigate(uri)
                        }
                        else -> {
                            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                                putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                            }
                            try {
                                context.startActivity(intent)
                            } catch (ex: ActivityNotFoundException) {
                                Slog.error(
                                    tag,
                                    "shouldOverrideUrlLoading WebViewClient was not found for intent, $intent"
                                )
                            }
                        }
                    }
                    return true
                }

                // Same routing as the String overload, but the bridge is only updated for
                // main-frame requests, so a subframe loading another host does not change which
                // page gets "app".
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val context = view.context
                    val uri = request.url
                    when (uri.scheme ?: "") {
                        "http", "https" -> {
                            if (request.isForMainFrame) {
                                updateJsBridge(view, uri.toString())
                            }
                            return false
                        }
                        "ltcapp" -> {
                            Router.navigate(uri)
                        }
                        else -> {
                            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                                putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                            }
                            try {
                                context.startActivity(intent)
                            } catch (ex: ActivityNotFoundException) {
                                Slog.error(
                                    tag,
                                    "shouldOverrideUrlLoading WebViewClient was not found for intent, $intent"
                                )
                            }
                        }
                    }
                    return true
                }
            }

            // 监听加载进度
            web_view.webChromeClient = object : WebChromeClient() {
                // The WebView reports progress from 0 to 100. For example, 45 sets the bar to 0.45
                // and shows it if it was GONE, while 100 fails the < 99.9 test and hides it if it
                // was VISIBLE. No other visibility change happens here.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progress_view.smoothChangeProgress(newProgress / 100f)
                    val positive = newProgress < 99.9
                    if (positive && progress_view.visibility == View.GONE) {
                        progress_view.setViewVisible(positive)
                    } else if (!positive && progress_view.visibility == View.VISIBLE) {
                        progress_view.setViewVisible(positive)
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    toolbar_title.text = title
                }

                // Returning true takes the request. The callback is stored until onActivityResult
                // answers it.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    setFilePathCallback(filePathCallback)
                    openImagePicker()
                    return true
                }
            }
        }
    }

    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    /**
     * Allows one still image, from the gallery or the camera, and no video.
     */
    private fun openImagePicker() {
        ImagePicker.getInstance()
            .setTitle(getString(R.string.text_select_image))
            .showCamera(true)
            .showImage(true)
            .showVideo(false)
            .filterGif(false)
            .setSingleType(true)
            .setMaxCount(1)
            .start(this)
    }

    /**
     * Attaches the stored bridge as "app" for a trusted host and removes it for any other, so a
     * page reached by navigation only keeps the bridge if its own host passes.
     */
    private fun updateJsBridge(view: WebView, url: String?) {
        val webInterface = webInterface ?: return
        if (isTrustedHost(url)) {
            view.addJavascriptInterface(webInterface, "app")
        } else {
            view.removeJavascriptInterface("app")
        }
    }

    /**
     * Each listed domain matches the host exactly or as a subdomain. With "partner.example",
     * "a.partner.example" passes, while "otherpartner.example" fails because the leading dot is
     * required. A null url fails.
     */
    private fun isTrustedHost(url: String?): Boolean {
        trustedHosts.forEach {
            val host = url?.toUri()?.host ?: ""
            // 只匹配白名单域名本身或其子域名
            if (host == it || host.endsWith(".$it"))
                return true
        }
        return false
    }

    /**
     * Event 67 finishes the page only while it is at least RESUMED. Event 35 reloads it when its
     * body is true.
     */
    override fun handleEvent(event: MessageEvent) {
        when (event.what) {
            67 -> {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    finish()
                }
            }
            35 -> {
                if (event.body as Boolean) {
                    // 再次刷新web页面
                    web_view.reload()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_web

    /**
     * The pending chooser gets the first picked path as a file URI, or an empty array when nothing
     * came back. It is then set to null, so each request is answered once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var hasConfirmed = false
        val pathList = ImagePicker.getInstance().obtainResult(requestCode, resultCode, data)
        if (pathList != null) {
            if (pathList.size > 0) {
                val uri = Uri.fromFile(File(pathList[0]))
                filePathCallback?.onReceiveValue(arrayOf(uri))
                hasConfirmed = true
            }
        }
        if (!hasConfirmed) {
            filePathCallback?.onReceiveValue(arrayOf())
        }
        filePathCallback = null
    }

    /**
     * Back first walks the WebView history and leaves the activity only when no history is left.
     */
    override fun onBackPressed() {
        if (web_view.canGoBack())
            web_view.goBack()
        else
            super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }

    /**
     * Follows hideTitleBar, which starts false and is not changed in this class.
     */
    override fun isLoginRequired(): Boolean {
        return hideTitleBar
    }

    private var hideTitleBar: Boolean = false

}
