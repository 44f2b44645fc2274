/*
 * A face item read by Gson: an id, the picture URL, the URL opened on click, and its timing and
 * close configuration.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class FaceItemModel(
    @SerializedName("id") val id: Long,
    @SerializedName("clickActionUrl") val clickActionUrl: String,       // 点击跳转地址
    @SerializedName("config") val faceConfigModel: FaceConfigModel,        // 属性配置
    @SerializedName("picUrl") val picUrl: String,               // 图片地址
)
