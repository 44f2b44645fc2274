/*
 * Pairs a nullable LoginResult token with WeChat user info, Gson-mapped.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class WechatLoginModel (@SerializedName("token") val token: LoginResult?,@SerializedName("wechatUserInfo") val wechatUserInfo: WechatUserInfo)
