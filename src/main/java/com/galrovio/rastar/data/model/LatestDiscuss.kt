/*
 * Carries a discussion post's image, title, id and content from JSON, where the JSON key "id"
 * fills postId.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class LatestDiscuss(
    @SerializedName("primaryImg")
    val primaryImg: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("id")
    val postId: Long = 0,
    @SerializedName("content")
    val content: String = ""
)
