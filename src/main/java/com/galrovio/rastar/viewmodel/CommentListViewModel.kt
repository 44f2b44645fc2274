/*
 * Keeps one paged comment list for a thread and edits it in place after the user comments, replies
 * or deletes, so the screen updates without refetching. fetchComments stores the thread id, order
 * column and direction, and clearSelection reuses them to repeat the same query. replyToComment
 * and replyToPost run the request on the IO dispatcher, then update the list, post a change event
 * and publish a CommentResult through result. On failure they toast the error and publish a failed
 * result. Every list edit ends in commentPages.replaceData with false.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.body.CommentBody
import com.galrovio.rastar.data.body.ReplyBody
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.data.ui.CommentResult
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 评论ViewModel
 */
class CommentListViewModel : CommentActionViewModel(), Selectable {
    private var threadId: Long = 0
    val commentPages = PageLiveData<CommentItem>()
    private val mutableResult = MutableLiveData<CommentResult>()
    val result: LiveData<CommentResult> = mutableResult

    /**
     * Maps the Selectable check onto paging: true while commentPages reports that more pages can
     * load.
     */
    override fun isSelected(): Boolean {
        return commentPages.canLoadMore()
    }

    override fun clearSelection() {
        // Repeats the last stored query with refresh false and lastId 0, so it depends on
        // fetchComments having run first to set the thread.
        fetchComments(threadId = threadId, orderColumn = orderColumn, sortAscending = this.sortAscending)
    }

    private var orderColumn = "hot"
    private var sortAscending = false

    fun fetchComments(threadId: Long, refresh: Boolean = false, lastId: Long = 0, orderColumn: String = "hot", sortAscending: Boolean = false) {
        if (this.threadId != threadId) {
            this.threadId = threadId
        }
        this.orderColumn = orderColumn
        this.sortAscending = sortAscending
        // The lambda reads commentPages.page when getDataList invokes it, not when fetchComments
        // is called.
        getDataList(commentPages, refresh) { BBSRemoteDataSource.getComments(threadId, commentPages.page, lastId, orderColumn,sortAscending) }
    }

    /**
     * 回复评论
     *
     * @param commentId 目标评论ID
     * @param content   内容
     */
    fun replyToComment(threadId: Long, commentId: Long, content: String, images: List<String>, atUsers: List<AtUser>) {
        setLoading(true)
        val body = ReplyBody(commentId, content, null, images, atUsers)
        viewModelScope.launch {
            try {
                // Only the network call runs on IO. The code after withContext resumes on
                // viewModelScope's main dispatcher, so setting the LiveData value directly is
                // allowed.
                val reply = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.replyComment(threadId, body)
                }
                AnalyticsTracker.trackReply(PostItem(threadId), commentId, "", content)
                setLoading(false)
                // The list is updated before the result is published, so observers reacting to
                // result already see the new reply.
                onReplyChanged(commentId, reply)
                EventPoster.post(CommentChangeEvent(commentId, ItemEvent.COMMENT))
                mutableResult.value = CommentResult(commentId, reply.id)
            } catch (e: Exception) {
                ErrorUtils.toast(e)

                // A failed reply still reports the target comment id, with reply id 0 and the
                // false flag.
                mutableResult.value = CommentResult(commentId, 0, false)
                setLoading(false)
            }
        }
    }

    override fun onReplyChanged(commentId: Long, replyItem: ReplyItem) {
        val oldItems = commentPages.items
        // -1 marks a result with no target comment. With no loaded items there is nothing to
        // patch.
        if (commentId == -1L || oldItems.isNullOrEmpty()) {
            return
        }

        val comment = oldItems.find { it.id == commentId }
        if (comment != null) {
            // The new reply goes first. For example, a comment with replyNum 3 and replies [a, b]
            // becomes replyNum 4 with [new, a, b].
            val replies = mutableListOf<ReplyItem>()
            replies.add(replyItem)
            replies.addAll(comment.replyList)
            comment.replyList = replies
            comment.replyNum += 1
            // The same list object is passed back after one of its elements was mutated in place.
            commentPages.replaceData(oldItems, false)
        }
    }

    fun replyToPost(threadId: Long, content: String, images: List<String>, atUsers: List<AtUser>) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val comment = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.comment(CommentBody(threadId, content, images, atUsers))
                }
                AnalyticsTracker.trackComment(PostItem(threadId), comment.id, content)
                setLoading(false)
                EventPoster.post(ThreadChangeEvent(threadId, ItemEvent.COMMENT))
                prependCommentTo(comment)
                mutableResult.value = CommentResult(comment.id)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                // The failure result uses comment id -1, the same value onReplyChanged treats as
                // having no target.
                mutableResult.value = CommentResult(-1, 0, false)
                setLoading(false)
            }
        }
    }

    /**
     * Builds a fresh list with the new comment on top, followed by any loaded comments.
     */
    private fun prependCommentTo(comment: CommentItem) {
        val oldComments = commentPages.items
        val comments = mutableListOf<CommentItem>()
        comments.add(comment)
        if (!oldComments.isNullOrEmpty()) {
            comments.addAll(oldComments)
        }
        commentPages.replaceData(comments, false)
    }

    override fun onCommentDeleted(commentId: Long) {
        val comments = commentPages.items
        val data = mutableListOf<CommentItem>()
        if (!comments.isNullOrEmpty()) {
            // Drops every comment with that id. An empty or missing list still results in an empty
            // list being set.
            data.addAll(comments.filter { it.id != commentId })
        }
        commentPages.replaceData(data, false)
    }

    override fun onReplyDeleted(commentId: Long, replyId: Long) {
        val comments = commentPages.items
        if (comments.isNullOrEmpty()) {
            return
        }
        val oldComment = comments.find { it.id == commentId }
        if (oldComment != null) {
            val replies = mutableListOf<ReplyItem>()
            replies.addAll(oldComment.replyList)
            val reply = replies.find { it.id == replyId }
            if (reply != null) {
                replies.remove(reply)
            }
            // The count drops even when the reply is not in the loaded replyList. For example,
            // replyNum 5 becomes 4, but the list stays unchanged and no replaceData call is made.
            oldComment.replyNum -= 1
            // Only refresh the page when a reply was actually removed
            if (oldComment.replyList.size != replies.size) {
                oldComment.replyList = replies
                commentPages.replaceData(comments, false)
            }
        }
    }
}
