/*
 * Implements ApiCreator by reading baseUrl, okHttpClient and callFactory from a creator that is
 * injected through setApiCreator, and creates services from one lazily built retrofit object
 * assembled from those three values.
 */
package com.galrovio.common.network

import android.util.LruCache
import com.core.common.network.ApiCreator
import h.d0
import k.h_2
import k.s

object HttpClient : ApiCreator {
    private lateinit var apiCreator: ApiCreator
    var cacheSize = 7
        private set

    fun setApiCreator(api: ApiCreator){
        apiCreator = api
    }

    /**
     * Built on first access and then kept, so setApiCreator must run before then or the lateinit
     * read throws, and later setApiCreator calls no longer change this value.
     */
    val retrofit: s by lazy {
        val builder = s.b()
        builder.a(baseUrl())
        builder.a(okHttpClient())
        builder.a(callFactory())
        builder.a()
    }
    val serviceCache =
            LruCache<Class<*>, HttpClient.ServiceHolder<*>>(cacheSize)

    override fun okHttpClient(): d0 {
        return apiCreator.okHttpClient()
    }

    override fun callFactory(): h_2.a {
        return apiCreator.callFactory()
    }

    fun <T> createService(clazz: Class<T>): T {
        return retrofit.a(clazz)
    }

    override fun baseUrl(): String {
        return apiCreator.baseUrl()
    }

    data class ServiceHolder<T>(
            val api: T
    )
}
