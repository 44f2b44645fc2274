package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 分辨率
 */
data class ResolutionUnit(@SerializedName("value") val value: String = "")
