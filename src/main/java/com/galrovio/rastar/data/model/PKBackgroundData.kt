package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * PK战场背景数据
 */
data class PKBackgroundData(
    @SerializedName("id") val id: Int = 0,  // 背景id
    @SerializedName("url") val url: String = ""  // 背景地址
)
