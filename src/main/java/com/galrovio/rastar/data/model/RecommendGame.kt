package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName
import com.galrovio.rastar.data.type.GameStatus
import common.kit.app.data.game.GameModel

/**
 * 推优游戏
 */
data class RecommendGame(
        @SerializedName("name")
        var name: String = "",
        //游戏系统版本
        @SerializedName("currAndroidVersion")
        var curVersion: String = "",
        @SerializedName("icon")
        var icon: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("packageName")
        var packageName: String = "",
        @SerializedName("androidDownloadUrl")
        var androidDownloadUrl: String = "",
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("rating")
        var rating: Float = 0f,
        //图片
        @SerializedName("primaryImg")
        var primaryImg: String = "",
        //下载完成奖励类型
        @SerializedName("downRewardType")
        var downRewardType: Int = 0,
        @SerializedName("ltGameIdentity")
        var ltGameIdentity: String = "",
        @SerializedName("moduleId")
        var moduleId: Int = 0,
        //状态
        @SerializedName("state")
        var remoteStatus: Int = 0,
        @SerializedName("packageSize")
        var packageSize: Long = 0,
        @SerializedName("onlineTime")
        var onlineTime: Long = 0,
        @SerializedName("versionCode")
        var versionCode: Int = 0,
        //上线状态
        @SerializedName("onlineState")
        var onlineState: Int = 0,
        @SerializedName("gameUpdateTime")
        var upgradeTime: Long = 0,
        @SerializedName("advertVideo")
        var advertVideo: String = "",
        @SerializedName("gameExclusive")
        var gameExclusive: GameExclusive = GameExclusive(),
        @SerializedName("exclusiveType")
        var exclusiveType: Int = -1,
        @SerializedName("operateTime")
        var addReposTime: Long = 0,
        var subscribeTime: Long = 0,
        var downloadFinishReward: String = "",
        var downloadFinishRewardState: Boolean = false,
        var labels: List<LabelsItem> = listOf(),
        var launchReward: String = "",
        var launchRewardState: Boolean = false,
        //本地状态
        var localState: Int = 0,
        var localPath: String = "",
        var downloadPercentage: Int = 0,
        var subscription: Boolean = false,
        var downloadSize: Long = 0,
        var downloadSpeed: String = "",
        var totalSize: Long = 0,
        var iconList: List<String> = listOf(),
        var vipRightGift: Boolean = false

) : GameModel {
    // the game centre's tabs: v1 GameManager's local state; open for booking in advance
    override fun getStatus() = localState
    override fun isAdvanceAvailable() = remoteStatus == GameStatus.RESERVATION.code
}
