/*
 * Runs like and delete actions for comments and replies against BBSRemoteDataSource on the IO
 * dispatcher, then resumes on the view model scope to report the outcome. Deletions set the
 * loading flag before the request and clear it on both success and failure, then call open hooks
 * that subclasses override. A deleted comment also posts a CommentChangeEvent. Delete errors are
 * shown with toast, while like errors are dropped.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.event.EventPoster
import app.net.error.toast
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

open class CommentActionViewModel : BaseViewModel() {
    fun likeComment(commentItem: CommentItem) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.likeComment(commentItem.postId, commentItem.id)
                }
                // Runs only after the request returns without throwing; anything it throws,
                // JSONException included, falls into the catch below and is discarded.
                syncCommentLike(commentItem)
            } catch (e: Exception) {
                // A failed like is ignored silently.
            }
        }
    }

    /**
     * Reports commentItem.isLike as it stands on the passed item, not a state returned by the
     * request.
     */
    @Throws(JSONException::class)
    open fun syncCommentLike(commentItem: CommentItem) {
        AnalyticsTracker.trackCommentLike(
            PostItem(commentItem.postId),
            commentItem.id,
            commentItem.content,
            commentItem.isLike
        )
    }

    fun deleteComment(commentItem: CommentItem) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.deleteComment(commentItem.postId, commentItem.id)
                }
                setLoading(false)
                EventPoster.post(
                    CommentChangeEvent(commentItem.id, ItemEvent.COMMENT_DELETE)
                )
                // Gets the comment's id as its argument.
                onCommentDeleted(commentItem.id)
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

    /**
     * commentId goes to the request as its first argument and commentItem as its second; postId
     * reaches only onReplyDeleted.
     */
    fun deleteReply(commentId: Long, postId: Long, commentItem: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.deleteReply(commentId, commentItem)
                }
                setLoading(false)
                onReplyDeleted(postId, commentItem)
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

    /**
     * This hook and the two below do nothing by default.
     */
    open fun onReplyDeleted(postId: Long, commentId: Long) {

    }

    open fun onCommentDeleted(postId: Long) {

    }

    open fun onReplyChanged(commentId: Long, replyItem: ReplyItem) {

    }
}
