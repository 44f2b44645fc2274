/*
 * Builds a single Retrofit instance lazily from the apiCreator provider and creates service
 * interfaces from it.
 */
package com.galrovio.repository.network

import android.util.LruCache
import app.net.ssl.Provider
import retrofit2.Retrofit

object HttpClient {

    private var cacheSize = 7

    /**
     * Must be assigned before retrofit is first read; otherwise the lazy builder throws
     * UninitializedPropertyAccessException.
     */
    lateinit var apiCreator: Provider

    val serviceCache = LruCache<Class<*>, Any>(cacheSize)

    private val retrofitLazy: Lazy<Retrofit> = lazy {
        Retrofit.Builder()
            .baseUrl(apiCreator.baseUrl)
            .client(apiCreator.getRequest())
            .addConverterFactory(apiCreator.getResultBuilder())
            .build()
    }

    val retrofit: Retrofit get() = retrofitLazy.value

    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
