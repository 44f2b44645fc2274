/*
 * Holds the state for one comment's detail screen: the comment itself, a paged list of its replies
 * and the reply being composed. A comment arrives either directly through loadComment or by ids
 * through initFromRouter, which then fetches it remotely. Both set the commentId and postId that
 * every later request uses, so one of them must run before replies are fetched or sent. Network
 * calls run on the IO dispatcher inside viewModelScope, and their results are applied back in the
 * launching coroutine. Reply additions, reply deletions and likes are also broadcast as
 * CommentChangeEvent.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.EventPoster
import app.callback.Selectable
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.body.ReplyBody
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.CommentMessageRouter
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class CommentDetailViewModel : CommentActionViewModel(), Selectable {
    val replies: PageLiveData<ReplyItem> = PageLiveData()
    /**
     * The reply being answered; its id becomes the replyTo of the next sent reply, and null means
     * the reply goes to the comment itself.
     */
    private var replyTarget: ReplyItem? = null
    /**
     * Reply id taken from the router and passed to every reply-list request; it stays 0 when the
     * screen was filled through loadComment.
     */
    private var replyId: Long = 0

    /**
     * -1 means no reply is selected; setReplyTarget(null) resets it, while a non-null target
     * leaves it unchanged.
     */
    var selectedIndex: Int = -1

    /**
     * Answers with whether the reply list can load more pages, so these selection callbacks drive
     * paging here.
     */
    override fun isSelected(): Boolean {
        return replies.canLoadMore()
    }

    override fun clearSelection() {
        // Requests the next page without resetting the list.
        fetchReplies()
    }

    private var commentId: Long = -1
    private var postId: Long = -1

    private val submitting  = MutableLiveData<Boolean>()
    val submittingData: LiveData<Boolean> = submitting

    private val commentItemLiveData = MutableLiveData<CommentItem>()
    val commentItemData: LiveData<CommentItem> = commentItemLiveData

    fun loadComment(commentItem: CommentItem) {
        commentId = commentItem.id
        postId = commentItem.postId
        commentItemLiveData.value = commentItem
    }

    fun initFromRouter(router: CommentMessageRouter, replyId: Long) {
        commentId = router.commentId
        postId = router.postId
        this.replyId = replyId
        fetchCommentDetail()
    }

    fun setReplyTarget(item: ReplyItem?) {
        replyTarget = item
        if (item == null) {
            selectedIndex = -1
        }
    }
    fun sendReply(content: String, images: List<String>, users: List<AtUser>) {
        val replyTo = replyTarget?.id
        val body = ReplyBody(commentId, content, replyTo, images, users)
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.replyComment(postId, body)
                }
                AnalyticsTracker.trackReply(PostItem(id = postId), commentId, "", content)
                // Set to true only after the request and tracking both succeed; any exception in
                // that block posts false instead, so observers learn the outcome.
                submitting.value = true
                onReplyChanged(commentId, data)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                submitting.value = false
            }
        }
    }

    override fun onReplyChanged(commentId: Long, reply: ReplyItem) {
        EventPoster.post(CommentChangeEvent(commentId, ItemEvent.REPLY, reply))
        addReplyToList(reply)
    }

    /**
     * Builds a new list with the new reply first: with items [A, B], adding C yields [C, A, B].
     */
    fun addReplyToList(reply: ReplyItem) {
        val replies = replies.items
        val newReplies = mutableListOf<ReplyItem>()
        newReplies.add(reply)
        if (!replies.isNullOrEmpty()) {
            newReplies.addAll(replies)
        }
        this.replies.replaceData(newReplies, false)
    }

    override fun onReplyDeleted(commentId: Long, replyId: Long) {
        val replies = replies.items
        val newReplies = mutableListOf<ReplyItem>()
        // With no loaded items the list is left untouched, but the delete event below is still
        // posted.
        if (!replies.isNullOrEmpty()) {
            newReplies.addAll(replies
                    .filter { it.id != replyId })
            this.replies.replaceData(newReplies, false)
        }
        // Only the deleted id is known here, so the event carries a ReplyItem built from that id
        // alone.
        EventPoster.post(CommentChangeEvent(commentId, ItemEvent.REPLY_DELETE,
                ReplyItem(id = replyId)))
    }

    fun fetchCommentDetail() {
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getCommentDetail(postId, commentId)
                }
                commentItemLiveData.value = data
                setState(State.SUCCESS)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setState(State.ERROR)
            }
        }
    }

    /**
     * Loads replies.
     */
    fun fetchReplies(reset: Boolean = false) {
        // replies.page is read when the loader lambda runs inside getDataList, not when
        // fetchReplies is called.
        getDataList(replies, reset) {
            BBSRemoteDataSource.getCommentReplyList(postId, commentId, replies.page, replyId)
        }
    }

    @Throws(JSONException::class)
    override fun syncCommentLike(commentItem: CommentItem) {
        super.syncCommentLike(commentItem)
        EventPoster.post(CommentChangeEvent(commentId, ItemEvent.LIKE))
    }

    override fun onCommentDeleted(commentId: Long) {
    }
}
