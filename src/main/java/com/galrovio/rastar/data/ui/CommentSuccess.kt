/*
 * Plain value pairing a commentId with a replyId that is -1 unless one is given.
 */
package com.galrovio.rastar.data.ui

data class CommentSuccess(
    val commentId: Long,
    val replyId: Long = -1L
)
