/*
 * Generic wrapper whose data and type fields map to same-named JSON keys through Gson.
 */
package com.galrovio.rastar.data.ui

import com.google.gson.annotations.SerializedName

data class Message<T>(
    @SerializedName("data")
    val data: T,
    @SerializedName("type")
    val type: Int = 0,
)
