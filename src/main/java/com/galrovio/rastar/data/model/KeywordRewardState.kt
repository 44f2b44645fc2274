package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

// 키워드보상 모델
data class KeywordRewardState(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("progress")
    val progress: Int = 0,
    @SerializedName("finish")
    val finish: Boolean = false
)
