/*
 * Holds one game's detail record as Gson parses it from JSON. Each annotation binds a JSON key to
 * a property, and some keys land under new names, such as digest read into prompt. Nested lists
 * and objects reuse other model types, and defaults fill any key the JSON lacks.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Gson can
 * build the object and leave absent keys at these defaults. The last six properties carry no
 * annotation and bind by their own names under Gson's default naming. exclusiveType starts at -1
 * rather than 0, and gameRights stays null rather than empty when absent. gameExclusive,
 * exclusiveType and launchRewardState are var, so they can change after parsing.
 */
data class GameDetail(
    @SerializedName("androidDownloadUrl")
    val downloadUrl: String = "",
    @SerializedName("currAndroidVersion")
    val curVersion: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("rating")
    val rating: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("packageSize")
    val packageSize: Long = 0L,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("otherRatings")
    val otherRatings: List<RatingItem> = listOf(),
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("onlineState")
    val onlineState: Int = 0,
    @SerializedName("packageName")
    val packageName: String = "",
    @SerializedName("advertImages")
    val advertImages: String = "",
    @SerializedName("advertVideo")
    val advertVideoUrl: String = "",
    @SerializedName("moduleId")
    val moduleId: Int = 0,
    @SerializedName("ltGameIdentity")
    val ltGameIdentity: String = "",
    @SerializedName("downNum")
    val downloadNum: Int = 0,
    @SerializedName("labels")
    val labels: List<LabelsItem> = listOf(),
    @SerializedName("qualityPlayers")
    val qualityPlayers: List<QualityPlayer> = listOf(),
    @SerializedName("qualityPosts")
    val qualityPosts: List<QualityPost> = listOf(),
    @SerializedName("cups")
    val cups: List<GameCup> = listOf(),
    @SerializedName("downRewardType")
    val downRewardType: Int = 0,
    @SerializedName("onlineTime")
    val onlineTime: Long = 0L,
    @SerializedName("module")
    val module: ModuleSnippet = ModuleSnippet(),
    @SerializedName("digest")
    val prompt: String = "",
    @SerializedName("versionCode")
    val versionCode: Int = 0,
    @SerializedName("gameExclusive")
    var gameExclusive: GameExclusive = GameExclusive(),
    @SerializedName("exclusiveType")
    var exclusiveType: Int = -1,
    var launchRewardState: Boolean = false,
    val launchReward: String = "",
    val doneIndex: List<Int> = listOf(),
    val downloadFinishReward: String = "",
    val downloadFinishRewardState: Boolean = false,
    val gameRights: List<GameRights>? = null
)
