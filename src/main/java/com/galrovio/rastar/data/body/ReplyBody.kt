package com.galrovio.rastar.data.body

/**
 * 回复 body
 */
data class ReplyBody(
    val commentId: Long,
    val content: String,
    val replyId: Long?,
    val images: List<String> = emptyList(),
    val ccRoleList: List<AtUser> = emptyList()
)
