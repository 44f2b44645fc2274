package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 任务进度数据类
 */
data class MissionProgress(
    // 总需要完成数量
    @SerializedName("total") val total: Int = 0,
    // 已经完成数量
    @SerializedName("progress") val progress: Int = 0
)
