/*
 * Timing for a face item, read by Gson: start and end times, a period type, and a close rule that
 * may be null.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class FaceConfigModel(
    @SerializedName("closeSetting") val faceCloseSetting: FaceCloseSetting?,      // 关闭方式
    @SerializedName("endTime") val endTime: Long,         // 结束时间
    @SerializedName("periodType") val periodType: Int,
    @SerializedName("startTime") val startTime: Long,           // 开始时间
)
