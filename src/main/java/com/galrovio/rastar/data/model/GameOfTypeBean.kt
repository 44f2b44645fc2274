/*
 * Groups the ads, the game list and the optional game details that Gson fills from one JSON
 * object; both lists default to empty.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameOfTypeBean(
    //广告
    @SerializedName("advertisements")
    val advertisements: List<BannerInfo> = listOf(),
    //游戏列表
    @SerializedName("gameList")
    val gameList: List<RecommendGame> = listOf(),
    //游戏信息
    @SerializedName("gameComposeInfo")
    val gameComposeInfo: GamePlateItem? = null

)
