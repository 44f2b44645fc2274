package com.galrovio.rastar.data.body

import com.google.gson.annotations.SerializedName

/**
 * 更新用户信息的请求体
 */
data class UserInfoBody(
    @SerializedName("birthday") var birthday: String? = "",
    @SerializedName("avatarId") var avatarId: Int = -1,
    @SerializedName("address") var address: String? = "",
    @SerializedName("gender") var gender: Int = 0,
    @SerializedName("signature") var signature: String? = "",
    @SerializedName("nickName") var nickname: String = ""
)
