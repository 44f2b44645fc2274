/*
 * Holds an image width as text under the JSON key "value". It is an empty string when unset.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ImageWidth(
    @SerializedName("value")
    val value: String = ""
)
