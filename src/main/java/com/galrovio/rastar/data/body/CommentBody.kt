package com.galrovio.rastar.data.body

/** 评论 body */
data class CommentBody(
    val postId: Long,
    val content: String,
    val images: List<String> = emptyList(),
    val ccRoleList: List<AtUser> = emptyList()
)
