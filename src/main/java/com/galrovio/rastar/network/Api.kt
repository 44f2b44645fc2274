/*
 * Lazily builds one shared Gson instance that reads dates as "yyyy-MM-dd HH:mm:ss" and turns
 * HomeFeed JSON through HomeFeedDeserializer.
 */
package com.galrovio.rastar.network

import com.galrovio.rastar.data.gson.HomeFeedDeserializer
import com.galrovio.rastar.data.model.HomeFeed
import com.google.gson.GsonBuilder

val parser by lazy {
    GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
        .registerTypeAdapter(HomeFeed::class.java, HomeFeedDeserializer())
        .create()
}
