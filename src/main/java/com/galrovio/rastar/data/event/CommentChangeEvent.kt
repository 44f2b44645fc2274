/*
 * Pairs a comment id and an ItemEvent type with an optional ReplyItem, which defaults to null.
 */
package com.galrovio.rastar.data.event

import com.galrovio.rastar.data.model.ReplyItem

data class CommentChangeEvent(val commentId:Long, val type:ItemEvent, val replyItem: ReplyItem? = null)
