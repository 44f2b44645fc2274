/*
 * Reports a comment outcome, where replyId defaults to -1 and success to true when not given.
 */
package com.galrovio.rastar.data.ui

data class CommentResult(val commentId: Long, val replyId: Long = -1, val success: Boolean = true)
