/*
 * Gson model of a comment message that bundles the target and reply bodies, the sending and
 * receiving authors, the related post, a message type and a router.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class CommentMessageItem(
    @SerializedName("targetBody") val targetBody: CommentTarget,
    @SerializedName("router") val router: CommentMessageRouter,
    @SerializedName("replyBody") val replyBody: ReplyBody,
    @SerializedName("fromRole") val fromRole: Author = Author(),
    @SerializedName("toRole") val toRole: Author = Author(),
    @SerializedName("msgType") val msgType: Int = 1,
    @SerializedName("post") val post: CommentPost
)
