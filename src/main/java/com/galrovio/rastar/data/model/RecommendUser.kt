/*
 * Describes a user with avatars, counts and follow state. fansNum, following and selected can
 * change after creation, and likeNum has no default, so callers must pass it.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class RecommendUser(
    val roleId: Long = 0,
    val bigAvatar: String = "",
    val signature: String = "",
    var fansNum: Int = 0,
    val likeNum: Int,
    val fullAvatar: String = "",
    val nickName: String = "",
    val smallAvatar: String = "",
    var following: Boolean = false,
    //是否选中了  客户端根据 发现的 关注/取消关注 状态 保存 用户的选择
    var selected: Boolean = false,
    @SerializedName("vipInfo")
    var memberFrame: MemberFrame? = MemberFrame()
)
