/*
 * Describes a discussion plate as it arrives in JSON, with each field mapped by Gson's
 * SerializedName. The key attentionNum lands in followerNum, banners in bannerInfos and topPosts
 * in topList. Every parameter has a default, so absent keys leave empty strings, empty lists, zero
 * counts or a grey theme colour. bannerInfos is the only nullable list.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * @ClassName:      PlateInfo
 * @Description:     讨论圈信息
 */
data class PlateInfo(
    @SerializedName(value = "game")
    val game: RecommendGame? = null,
    @SerializedName("moduleAdminList")
    val moduleAdminList: List<Author> = emptyList(),
    //板块Icon
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("name")
    val name: String = "",
    //板块主题色
    @SerializedName("themeColor")
    val themeColor: String = "#696969",
    //背景图
    @SerializedName("headBgImg")
    val headBgImg: String = "",
    @SerializedName("description")
    val description: String = "",
    //板块id
    @SerializedName("id")
    val id: Int = 0,
    //粉丝数
    @SerializedName("attentionNum")
    val followerNum: Int = 0,
    @SerializedName("postNum")
    val postNum: Int = 0,
    @SerializedName("readPostNum")
    val readPostNum: Int = 0,
    @SerializedName("attentionState")
    var attentionState: Int = 0,
    @SerializedName("gameComposeInfo")
    val gameComposeInfo: GamePlateItem? = null,
    //宫格数据
    @SerializedName("navigationData")
    val navigationData: List<BannerModel> = emptyList(),
    @SerializedName("moduleRule")
    val moduleRule: String = "",
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("banners")
    val bannerInfos: List<BannerInfo>? = emptyList(),
    @SerializedName("defaultPostTags")
    val defaultPostTags: List<PostTags> = emptyList(),
    @SerializedName("topPosts")
    val topList: List<TopPostModel> = emptyList(),
    @SerializedName("tabList")
    val tabList: List<PlateTab> = emptyList()
) {

    /**
     * Derived from attentionState: only the value 1 reads as followed, and any other code reads as
     * not followed. Assigning writes back 1 or 0.
     */
    var isFollow: Boolean
        get() = attentionState == 1
        set(value) {
            attentionState = if (value) 1 else 0
        }
}
