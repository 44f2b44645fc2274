/*
 * Holds a reply's id, creation time and content, each defaulting to zero or empty.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ReplyBody(
    @SerializedName("createTime") val createTime: Long = 0,
    @SerializedName("id") val id: Long = 0,
    @SerializedName("content") val content: String = ""
)
