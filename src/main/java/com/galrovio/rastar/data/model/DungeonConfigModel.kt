/*
 * Gson-mapped dungeon setup combining boss configurations, equipment reward lists and progress
 * values such as castle level and offline time.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * background is the only parameter without a default, so every construction in code must supply it
 * explicitly.
 */
data class DungeonConfigModel(
    @SerializedName("normalBossList")
    val normalBossList: List<BossConfigItem> = mutableListOf(),

    @SerializedName("maxLevel")
    val maxLevel: Boolean = false,

    @SerializedName("mainBoss")
    val mainBoss: BossConfigItem = BossConfigItem(),

    @SerializedName("autoRewardInfo")
    val autoRewardInfo: List<MyEquipItem> = mutableListOf(),

    @SerializedName("nextItem")
    val nextItem: List<MyEquipItem> = mutableListOf(),

    @SerializedName("castleLevel")
    val castleLevel: Int = 0,

    @SerializedName("offlineTime")
    val offlineTime: Long = 0L,

    @SerializedName("nextMessage")
    val nextMessage: String = "",

    @SerializedName("background")
    val background: Int
)
