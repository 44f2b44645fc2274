/*
 * Pairs a show flag with an integer type read from JSON, defaulting to false and zero.
 */
package com.galrovio.rastar.data.push

import com.google.gson.annotations.SerializedName

data class NotifyMessage(@SerializedName("show") val show: Boolean = false,
                         @SerializedName("type") val type: Int = 0)
