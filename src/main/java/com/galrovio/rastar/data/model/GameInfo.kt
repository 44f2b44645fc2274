package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 游戏实体
 * @param gameId 游戏ID
 * @param gameName 游戏名称
 * @param gameIcon 游戏图标
 */
data class GameInfo(
    @SerializedName("gameId")
    val gameId: Int = 0,
    @SerializedName("gameName")
    val gameName: String = "",
    @SerializedName("gameIcon")
    val gameIcon: String = ""
)
