package com.galrovio.rastar

import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.Collections
import java.util.TreeMap

/**
 * What a device has that the JVM host lacks: free space on storage (StatFs), started providers, and an HttpURLConnection whose
 * response header map ignores the case of names (the JDK's keeps the server's case, and the JDK server sends
 * "Content-length"), so libraries that look up "Content-Length" (Aria) find it.
 */
object DeviceHttp {
    private var installed = false

    @Synchronized
    fun install() {
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
        // a device starts the manifest's content providers (OkDownload's among them) with the app
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        // each test is a new install in new folders: FileProvider's roots of an earlier one are dropped
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        if (installed) return
        installed = true
        val jdk = URL("http://127.0.0.1/") // keeps the JDK's own http handler
        val handler = object : URLStreamHandler() {
            override fun openConnection(u: URL): URLConnection = Conn(URL(jdk, u.toString()).openConnection() as HttpURLConnection)
            override fun openConnection(u: URL, p: Proxy): URLConnection = Conn(URL(jdk, u.toString()).openConnection(p) as HttpURLConnection)
        }
        try { URL.setURLStreamHandlerFactory { if (it == "http") handler else null } } catch (e: Error) { }
    }

    private class Conn(val c: HttpURLConnection) : HttpURLConnection(c.url) {
        override fun getHeaderFields(): Map<String?, List<String>> = Collections.unmodifiableMap(
            TreeMap<String?, List<String>>(nullsFirst(String.CASE_INSENSITIVE_ORDER)).apply { putAll(c.headerFields) })
        override fun getHeaderField(name: String?): String? = c.getHeaderField(name)
        override fun getHeaderField(n: Int): String? = c.getHeaderField(n)
        override fun getHeaderFieldKey(n: Int): String? = c.getHeaderFieldKey(n)
        override fun connect() = c.connect()
        override fun disconnect() = c.disconnect()
        override fun usingProxy() = c.usingProxy()
        override fun getInputStream(): InputStream = c.inputStream
        override fun getOutputStream(): OutputStream = c.outputStream
        override fun getErrorStream(): InputStream? = c.errorStream
        override fun getResponseCode() = c.responseCode
        override fun getResponseMessage(): String? = c.responseMessage
        override fun setRequestMethod(m: String) { c.requestMethod = m }
        override fun getRequestMethod(): String = c.requestMethod
        override fun setRequestProperty(k: String, v: String?) = c.setRequestProperty(k, v)
        override fun addRequestProperty(k: String, v: String?) = c.addRequestProperty(k, v)
        override fun getRequestProperty(k: String): String? = c.getRequestProperty(k)
        override fun getRequestProperties(): Map<String, List<String>> = c.requestProperties
        override fun setConnectTimeout(t: Int) { c.connectTimeout = t }
        override fun getConnectTimeout() = c.connectTimeout
        override fun setReadTimeout(t: Int) { c.readTimeout = t }
        override fun getReadTimeout() = c.readTimeout
        override fun setDoInput(b: Boolean) { c.doInput = b }
        override fun getDoInput() = c.doInput
        override fun setDoOutput(b: Boolean) { c.doOutput = b }
        override fun getDoOutput() = c.doOutput
        override fun setUseCaches(b: Boolean) { c.useCaches = b }
        override fun getUseCaches() = c.useCaches
        override fun setInstanceFollowRedirects(b: Boolean) { c.instanceFollowRedirects = b }
        override fun getInstanceFollowRedirects() = c.instanceFollowRedirects
        override fun setChunkedStreamingMode(n: Int) = c.setChunkedStreamingMode(n)
        override fun setFixedLengthStreamingMode(n: Int) = c.setFixedLengthStreamingMode(n)
        override fun setFixedLengthStreamingMode(n: Long) = c.setFixedLengthStreamingMode(n)
        override fun setIfModifiedSince(t: Long) { c.ifModifiedSince = t }
        override fun getContentLength() = c.contentLength
        override fun getContentLengthLong() = c.contentLengthLong
        override fun getContentType(): String? = c.contentType
        override fun getContentEncoding(): String? = c.contentEncoding
        override fun getURL(): URL = c.url
        override fun toString() = c.toString()
    }
}
