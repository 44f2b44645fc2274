/*
 * Wraps the one string under the JSON key value, empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class Format(
    @SerializedName("value") val value: String = "",
)
