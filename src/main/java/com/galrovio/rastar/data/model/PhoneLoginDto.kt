/*
 * Carries login fields under the JSON keys shown, each possibly null; serial, unless passed in,
 * takes MainApp.sourceFrom when the object is built.
 */
package com.galrovio.rastar.data.model

import com.galrovio.rastar.MainApp
import com.google.gson.annotations.SerializedName

data class PhoneLoginDto(
    @SerializedName("account")
    val account: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("phoneNo")
    val phoneNo: String?,
    @SerializedName("verificationCode")
    val verificationCode: String?,
    @SerializedName("wechatUserInfo")
    val wechatUserInfo: WechatUserInfo?,
    @SerializedName("serial")
    val serial: String? = MainApp.sourceFrom
)
