package com.galrovio.rastar.data.body

import com.galrovio.rastar.data.model.GameRoleModel
import com.google.gson.annotations.SerializedName

/**
 * 邀约pk分享结构
 */
data class VillagerPKChallengeData(
    @SerializedName("cost") var cost: Int = 0,
    @SerializedName("gameInfo") var gameInfo: GameRoleModel,
    @SerializedName("postId") var postId: Long = 0
)
