package com.galrovio.rastar.data.event


/**
 * @param postId 发布成功的id
 */
data class PostSuccessEvent(
    val success: Boolean = true,
    val postId: Long = 0L
) : Event
