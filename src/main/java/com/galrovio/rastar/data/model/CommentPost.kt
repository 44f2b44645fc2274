/*
 * Gson model of a post's id, content, type and title as carried inside a comment message.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class CommentPost(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("postType") val postType: Int = 1,
    @SerializedName("title") val title: String = "",
)
