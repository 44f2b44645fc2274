/*
 * Gson model holding remainNum and numLimit counts, both zero when absent.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MissionExtra(
    @SerializedName("remainNum") val remainNum: Int = 0,
    @SerializedName("numLimit") val numLimit: Int = 0
)
