/*
 * Wraps a single string read from JSON under the key "value".
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ImageHeight(
    @SerializedName("value")
    val value: String = ""
)
