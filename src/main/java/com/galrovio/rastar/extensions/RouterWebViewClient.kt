/*
 * Routes links clicked in a WebView through the app's Router or out to system intents, and serves
 * image requests from Glide's download cache. shouldInterceptRequest handles resource loads. Both
 * shouldOverrideUrlLoading overloads pass every navigation to handleUrl and always return true, so
 * the WebView itself never follows a link.
 */
package com.galrovio.rastar.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog

import app.context.FormatUtilsKt

import java.io.FileInputStream

class RouterWebViewClient : WebViewClient() {
    val tag: String = RouterWebViewClient::class.java.simpleName

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        val url = request.url.toString()
        // Image requests are served from Glide's download cache
        if (FormatUtilsKt.isImageFile(url)) {
            try {
                // submit().get() blocks until Glide has the file on disk; any exception falls
                // through to super, which leaves the WebView to fetch the URL itself.
                val cacheFile = Glide.with(view.context).downloadOnly().load(request.url).submit().get()
                return WebResourceResponse("image/*", "utf-8", FileInputStream(cacheFile))
            } catch (e: Exception) {
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val ctx = view.context
        val uri = Uri.parse(url)
        handleUrl(uri, ctx)
        // Returning true cancels the WebView's own load, even for http links, which open on a
        // separate web detail page instead.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val ctx = view.context
        val uri = request.url
        handleUrl(uri, ctx)
        return true
    }

    fun handleUrl(uri: Uri, context: Context) {
        // A missing scheme becomes the empty string, so scheme-less URIs land in the else branch
        // and are sent out as a view intent.
        when (uri.scheme ?: "") {
            "http", "https" -> {
                Router.navigate("/web/detail") {
                    this.withString("url", uri.toString())
                }
            }

            "ltcapp" -> {
                Router.navigate(uri)
            }

            else -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Tags the intent with this package so a browser can reuse one window for links
                // from this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                try {
                    context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // No applications can handle this request. Please install a webbrowser
                    Slog.error(
                        tag,
                        "shouldOverrideUrlLoading WebViewClient was not found for intent, $intent"
                    )
                }
            }
        }
    }
}
