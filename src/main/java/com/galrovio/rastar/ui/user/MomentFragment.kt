/*
 * Shows the posts for one role id and post type in a RecyclerView, with the loading done by
 * UserPostViewModel. newInstance puts both values in the arguments, and onCreate reads them back.
 * bindViews then wires up the list, the adapter and two observers before it starts the first load.
 * Status updates set the adapter footer and can also fire an optional listener, while post lists
 * go to the adapter through submitList.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.UserPostViewModel

import app.event.MessageEvent

// 帖子列表
class MomentFragment : BaseFragment() {

    private val adapter = ThreadItemAdapter(2, this)
    private var roleId = 0L
    /**
     * Defaults to 1, the same as the newInstance default and the getInt fallback, so a missing key
     * still gives type 1.
     */
    private var postType: Int = 1
    private lateinit var momentViewModel: UserPostViewModel
    private lateinit var postListView: RecyclerView
    /**
     * When this is null, status updates only change the footer.
     */
    private var listener: (() -> Unit)? = null

    companion object {
        fun newInstance(roleId: Long, postType: Int = 1): MomentFragment {
            val fragment = MomentFragment()
            val arg = Bundle()
            arg.putLong("roleId", roleId)
            arg.putInt("postType", postType)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_recycle_view

    override fun reloadData() {
        // momentViewModel is lateinit and is only assigned in bindViews, so reading it before then
        // would throw.
        if (!isViewCreated()) {
            return
        }

        momentViewModel.loadPosts(roleId, postType, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments

        if (arg != null) {
            roleId = arg.getLong("roleId")
            postType = arg.getInt("postType", 1)
        }
    }

    override fun bindViews(root: View) {
        // The view model is scoped to the fragment, not its view, so it outlives a destroyed and
        // recreated view.
        momentViewModel = ViewModelProvider(this).get(UserPostViewModel::class.java)
        postListView = root.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        postListView.layoutManager = layoutManager
        postListView.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, momentViewModel))
        // The load-more action makes exactly the same call as reloadData.
        adapter.setLoadMoreAction {
            momentViewModel.loadPosts(roleId, postType, true)
        }
        postListView.adapter = adapter

        // both callbacks intentionally do nothing
        postListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // rebind does not add a second one.
        momentViewModel.posts.listStateObserve(viewLifecycleOwner) { status: Int ->
            if (status != 1) {
                listener?.invoke()
            }
            adapter.setFooterState(status)
        }

        momentViewModel.posts.observe(viewLifecycleOwner) { list: List<PostItem> ->
            adapter.submitList(list)
        }

        momentViewModel.loadPosts(roleId, postType, true)
    }

    /**
     * A new listener replaces the old one and can be set before the view exists.
     */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        adapter.onEvent(event)
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
