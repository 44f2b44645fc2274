/*
 * Pairs a level with its gridNum; Gson parses both, and each defaults to 0.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class SkillConfigItem(
    @SerializedName("gridNum")
    val gridNum: Int = 0,
    @SerializedName("level")
    val level: Int = 0
)
