package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

// 任务
data class MissionModel(
    // id
    val id: String = "",
    // 标题
    @SerializedName("title") val name: String = "",
    // 描述
    @SerializedName("desc") val description: String = "",
    // 进度
    val progress: Int = 0,
    // 总数
    val total: Int = 0,
    // 状态
    @SerializedName("status") var state: String = "INCOMPLETE",
    // 跳转链接
    @SerializedName("actionUrl") val actionUrl: String = "",
    // 奖励星币
    @SerializedName("coin") val coinCount: Int = -1,
    // 奖励经验
    @SerializedName("exp") val exp: Int = -1,
    // 是否需要上报jumpEvent
    @SerializedName("isUploadJumpEvent") val isUploadJumpEvent: Boolean = false,
)
