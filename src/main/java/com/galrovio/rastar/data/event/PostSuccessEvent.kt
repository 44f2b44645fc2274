package com.galrovio.rastar.data.event

import e.k.b.b.a

/**
 * @param postId 发布成功的id
 */
data class PostSuccessEvent(
    val success: Boolean = true,
    val postId: Long = 0L
) : a
