/*
 * Holds the code and state strings of a WeChat login, Gson-mapped.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class WechatLoginDto(@SerializedName("code") val code: String,@SerializedName("state") val state: String)
