package com.galrovio.rastar.network

import com.galrovio.common.utils.Slog
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request line and its response line through Slog (added to ApiClient's client). */
class HttpLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        Slog.info("HttpLog", "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        Slog.info("HttpLog", "<-- ${response.code} ${response.message} ${request.url} (${ms}ms)")
        return response
    }
}
