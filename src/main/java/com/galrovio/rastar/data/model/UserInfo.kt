/*
 * Holds a user's profile as a plain data class with Gson key mappings, combining account state,
 * level and experience numbers, avatars, equipped items and medals, and nested role, phone-link,
 * WeChat and membership models. It has no behaviour of its own, so any parsing rules live in the
 * Gson annotations and the defaults given here.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys (nickName to nickname, smallAvatar to avatar,
 * isNickName to nicknameEditable, userLevelCard to memberLevel, vipInfo to memberFrame), so a
 * rename must keep the SerializedName value. Every parameter except phoneLinked has a default, so
 * building an instance in code needs at least a PhoneLinkedModel. wechatUserInfo and memberFrame
 * are nullable, though memberFrame still defaults to an empty MemberFrame.
 */
data class UserInfo(
    @SerializedName(value = "usingEquip") val usingEquip: List<UsingEquipItem> = emptyList(),
    @SerializedName(value = "address") val address: String = "",
    @SerializedName(value = "gender") val gender: Int = 0,//    0:未填写 1男 2女 3保密
    @SerializedName(value = "birthday") val birthday: String = "",
    @SerializedName(value = "level") val level: Int = 0,
    @SerializedName(value = "topLevel") val topLevel: Int = 0,
    @SerializedName(value = "signature") val signature: String = "",
    @SerializedName(value = "nickName") val nickname: String = "",
    @SerializedName(value = "attrModel") val attrModel: AttrModel = AttrModel(),
    @SerializedName(value = "id") val id: Long = 0,
    @SerializedName(value = "smallAvatar") val avatar: String = "",
    @SerializedName(value = "upExp") val upExp: Int = 0,
    @SerializedName(value = "exp") val exp: Int = 0,
    @SerializedName(value = "totalExp") val totalExp: Int = 0,
    @SerializedName(value = "partList") val partList: List<CurrentPart> = emptyList(),
    @SerializedName(value = "bigAvatar") val bigAvatar: String = "",
    @SerializedName(value = "fullAvatar") val fullAvatar: String = "",
    @SerializedName(value = "usingMedal") val usingMedal: List<MyEquipItem> = emptyList(),
    @SerializedName(value = "state") val state: Int = 1,//    1正常，2封停，4冻结
    @SerializedName(value = "forbidDescription") val forbidDescription: String = "",//封停说明
    @SerializedName(value = "forbidEndTime") val forbidEndTime: String = "",//封停结束时间
    @SerializedName(value = "isNickName") val nicknameEditable: Boolean = false,//更改昵称(true不可修改)
    @SerializedName(value = "isTickNickName") val nicknameAlertEnabled: Boolean = false,//昵称是否展示弹窗
    @SerializedName(value = "roleData") val roleData: UserData = UserData(),
    @SerializedName(value = "logoType") val logoType: Int = 1,
    @SerializedName(value = "pushSetting") val pushSetting: Int = 0,//     1允许，非1不允行,2表示未确认
    @SerializedName(value = "avatarId") val avatarId: Int = -1,//头像id，1-4代表积分奖品，其他是普通头像
    @SerializedName(value = "wechat") val wechatUserInfo: WechatUserInfo? = null,
    @SerializedName(value = "auth") val auth: Int = 0,//   新用户透传过来的活动id
    @SerializedName(value = "phoneLinked") val phoneLinked: PhoneLinkedModel,
    @SerializedName(value = "newUserState") val newUserState: Int = 0,
    @SerializedName("userLevelCard") val memberLevel: Level = Level(),
    @SerializedName("vipInfo") val memberFrame: MemberFrame? = MemberFrame()
)
