/*
 * Holds a message and integer status parsed from JSON.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class RiskInfoModel(
    @SerializedName("message")
    val message: String = "",
    @SerializedName("status")
    val status: Int = 0,
)
