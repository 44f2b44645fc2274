/*
 * Record payload in which every field has a default, so it can be built with no arguments.
 */
package com.galrovio.rastar.data.body

import com.google.gson.annotations.SerializedName

/**
 * flag defaults to true.
 */
data class RecordBody(
    @SerializedName("actionId")
    val actionId: Int = 0,
    @SerializedName("locationId")
    val locationId: Int = 0,
    @SerializedName("body")
    val body: String = "",
    @SerializedName("flag")
    val flag: Boolean = true
)
