/*
 * Gson-mapped description of what a comment refers to, with zero or empty defaults for each field.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class CommentTarget(

    @SerializedName("createTime")
    val createTime: Long = 0,

    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("title")
    val title: String = "",

    @SerializedName("content")
    val content: String = ""
)
