/*
 * Close rule for a face item, read from JSON by Gson: a close type and a delay in seconds.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class FaceCloseSetting(
    @SerializedName("delaySecond") val delaySecond: Int,    // 关闭时长，单位秒
    @SerializedName("type") val type: Int,      // 关闭方式
)
