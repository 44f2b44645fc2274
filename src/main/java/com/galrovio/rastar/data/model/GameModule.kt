package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 游戏模块|功能模块实体
 * @param id 模块id
 * @param attentionNum 关注数
 * @param name 模块名
 * @param icon 图标
 * @param attentionState 是否关注
 * @param gameId 相关联的游戏id
 */
data class GameModule(
    @SerializedName("attentionNum")
    var attentionNum: Int = 0,
    @SerializedName("attentionState")
    var attentionState: Boolean = false,
    @SerializedName("gameId")
    val gameId: Int = 0,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("mapIcon")
    val mapIcon: String = "",// 地图Icon
    @SerializedName("name")
    val name: String = "",// 游戏模块名称
    @SerializedName("type")
    val type: Int = 1
)
