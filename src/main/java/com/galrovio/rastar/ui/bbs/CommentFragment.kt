/*
 * Lists the comments of one post and keeps the chosen sort in two fields that every fetch passes
 * to CommentListViewModel. The post id comes from the arguments set by newInstance. bindViews
 * wires the RecyclerView, adapter and observers, and then makes the first fetch. Comment pages are
 * de-duplicated by id before they reach the adapter, and send results and item clicks are
 * forwarded to the host through CommentListener. Message events apply deletions and item changes
 * to the list, or trigger a full reload.
 */
package com.galrovio.rastar.ui.bbs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.CommentListAdapter
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.ui.CommentResult
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.CommentListViewModel

class CommentFragment : BaseFragment() {

    private lateinit var adapter: CommentListAdapter
    private lateinit var commentList: RecyclerView
    /**
     * Stays 0 when the arguments lack "postId", since Bundle.getLong defaults to 0.
     */
    private var postId: Long = 0
    private var sortType = "hot"
    private var reverseOrder = false
    private val viewModel: CommentListViewModel by viewModels()
    /**
     * Set by the host; callbacks are skipped while it is null.
     */
    private var listener: CommentListener? = null

    interface CommentListener {
        fun onCommentClick(position: Int, comment: CommentItem)
        fun onCommentResult(result: CommentResult)
        fun onLoadError()
    }

    override fun reloadData() {
        // Skipped until the view exists; bindViews makes its own first fetch.
        if (isViewCreated) {
            viewModel.fetchComments(postId, true, orderColumn = sortType, sortAscending = reverseOrder)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            postId = bundle.getLong("postId")
        }
    }

    override fun getLayoutId() = R.layout.layout_bbs_comment_list

    override fun bindViews(view: View) {
        commentList = view.findViewById(R.id.recycler_view)
        adapter = CommentListAdapter(viewModel) { pos, item ->
            listener?.onCommentClick(pos, item)
        }
        adapter.setErrorRetryAction {
            // Retry keeps the current sort but omits the true flag that first loads and sort
            // changes pass.
            viewModel.fetchComments(postId, orderColumn = sortType, sortAscending = reverseOrder)
        }
        val layoutManager = LinearLayoutManager(context)
        commentList.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, viewModel))
        commentList.layoutManager = layoutManager
        commentList.adapter = adapter
        viewModel.commentPages.observe(viewLifecycleOwner) { comments: List<CommentItem> ->
            // Remove duplicate items by id if any
            val uniqueIds = HashSet<Long>()
            val list = arrayListOf<CommentItem>()
            comments.forEach {
                // HashSet.add returns false for a repeated id, so the first item with each id is
                // kept; ids 3, 5, 3 give items 3 and 5.
                if (uniqueIds.add(it.id)) {
                    list.add(it)
                }
            }
            adapter.submitList(list)
        }
        viewModel.commentPages.listStateObserve(viewLifecycleOwner) { state: Int ->
            adapter.setFooterState(state)
        }
        // A failed result reports only onLoadError, without passing the result.
        viewModel.result.observe(viewLifecycleOwner, { result ->
            if (result.success) {
                listener?.onCommentResult(result)
            } else {
                listener?.onLoadError()
            }
        })
        observeLoading(viewModel)
        // Runs after the observers above are registered.
        viewModel.fetchComments(postId, true, orderColumn = sortType, sortAscending = reverseOrder)
    }

    fun setCommentListener(listener: CommentListener) {
        this.listener = listener
    }

    fun deleteComment(commentId: Long) {
        viewModel.onCommentDeleted(commentId)
    }

    fun sendComment(comment: CommentItem?, content: String, images: List<String>, at: List<AtUser>) {
        // A non-null comment makes this a reply to that comment; otherwise the text replies to the
        // post itself.
        if (comment != null) {
            viewModel.replyToComment(postId, comment.id, content, images, at)
        } else {
            viewModel.replyToPost(postId, content, images, at)
        }
    }

    /**
     * 0: by hot, 1: by time reversed, 2: by time
     */
    fun setSortMode(mode: Int) {
        // Mode 1 gives orderColumn "time" with sortAscending true; any other value leaves the
        // previous sort but still refetches.
        when (mode) {
            0 -> {
                sortType = "hot"
                reverseOrder = false
            }
            1 -> {
                sortType = "time"
                reverseOrder = true
            }
            2 -> {
                sortType = "time"
                reverseOrder = false
            }
        }
        viewModel.fetchComments(postId, true, orderColumn = sortType, sortAscending = reverseOrder)
    }

    override fun handleEvent(event: MessageEvent) {
        val body = event.getBody()
        if (body is CommentChangeEvent) {
            // Deletions go to the view model first, then every change, deletions included, reaches
            // the adapter.
            if (body.type == ItemEvent.COMMENT_DELETE) {
                deleteComment(body.commentId)
            }
            adapter.onCommentChanged(body)
        } else if (event.getWhat() == 35) {
            reloadData()
        }
    }

    companion object {
        /**
         * Create a new instance of CommentFragment, providing "postId"
         * as an argument.
         */
        fun newInstance(postId: Long): CommentFragment {
            val fragment = CommentFragment()

            val args = Bundle()
            args.putLong("postId", postId)
            fragment.arguments = args

            return fragment
        }
    }
}
