/*
 * Shows a paged, pull-to-refresh list of FollowingMomentItem entries that FollowingMomentViewModel
 * loads for the current pageIndex. Each page passes through insertPinnedItem, which may put the
 * shared published post on top, before it reaches the adapter. Reloads come from pull-to-refresh,
 * pageIndex changes, reconnects, user info updates and bus events, and each calls getMoments with
 * isRefresh set. A bus event can set pendingRefresh, and the next user info update then skips one
 * reload.
 */
package com.galrovio.rastar.ui.square

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.EventPoster
import app.event.MessageEvent
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.FollowingMomentAdapter
import com.galrovio.rastar.data.ui.FollowingMomentItem
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.FollowingMomentViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FollowingMomentFragment : BaseFragment() {

    private val adapter = FollowingMomentAdapter(0, this)
    private val viewModel by viewModels<FollowingMomentViewModel>()
    /**
     * Each assignment, including the one from bus event 50, copies the value into the adapter's
     * empty state and reloads at once through refreshPage, which uses recyclerView.
     */
    var pageIndex = 0
        set(value) {
            field = value
            adapter.emptyState = value
            refreshPage()
        }
    private lateinit var recyclerView: BetterRecyclerView
    lateinit var layoutManager: LinearLayoutManager
    var pinnedItem: FollowingMomentItem? = null
    private var pendingRefresh = false
    private lateinit var refreshView: SmartRefreshLayout

    override fun getLayoutId(): Int {
        return R.layout.fragment_moment_follow
    }

    override fun bindViews(view: View) {
        refreshView = view.findViewById(R.id.refresh_view)
        refreshView.setOnRefreshListener {
            // The layout is first told to finish after a 10000 delay, which acts as an upper
            // bound, and the page observer below finishes it as soon as data arrives.
            view.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
            refreshPage()
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setupRecyclerView()
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        adapter.setErrorRetryAction {
            viewModel.getMoments(pageIndex, isRefresh = true)
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, viewModel))
        viewModel.getMomentPages().observe(this) { momentList ->
            val finalList = insertPinnedItem(momentList)
            adapter.submitList(finalList)
            refreshView.finishRefresh()
        }
        viewModel.getMomentPages().listStateObserve(this) {
            if (it != 1) {
                EventPoster.post(51)
            }
            adapter.setFooterState(it)
        }

        GlobalDataSource.publishedPost.observe(this) {
            pinnedItem = if (it != null)
                FollowingMomentItem(it.id, it.postType, it)
            else
                null
            val currentList = adapter.items
            // Only a list that already has items is rebuilt; an empty one gets the pin later
            // through insertPinnedItem. This path does no duplicate check, and a null post leaves
            // the shown list unchanged.
            if (currentList.isNotEmpty() && pinnedItem != null) {
                val finalList = ArrayList<FollowingMomentItem>(currentList.size + 1)
                finalList.add(pinnedItem!!)
                finalList.addAll(currentList)
                adapter.submitList(finalList)
            }
        }

        GlobalDataSource.networkConnected.observe(this) { isConnected ->
            if (isConnected && viewModel.getMomentPages().items == null && AccountManager.hasToken()) {
                viewModel.getMoments(pageIndex, isRefresh = true)
            }
        }
    }

    override fun handleEvent(event: MessageEvent) {
        when (event.what) {
            35 -> {
                if (event.body as Boolean) {
                    refreshPage()
                } else {
                    viewModel.resetPageState()
                }
                return
            }
            53 -> {
                pendingRefresh = true
            }
            50 -> {
                pageIndex = event.body as Int
            }
        }
        // Event 35 has already returned. Events 53 and 50 fall through, so while the fragment is
        // resumed they also reach adapter.onBusEvent below.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        when (event.what) {
            37 -> {
                val refreshType = event.body as Int
                if (refreshType == 1) {
                    recyclerView.scrollToPosition(adapter.dataCount)
                }
                return
            }
        }
        adapter.onBusEvent(event)
    }

    // Puts the pinned item on top unless it is already among the first five items.
    private fun insertPinnedItem(list: List<FollowingMomentItem>): List<FollowingMomentItem> {
        val pin = pinnedItem ?: return list
        // For example, with ten items and the pin's id at index 3, the list is returned unchanged.
        // With the id at index 7, the pin is prepended, giving eleven items with the post shown
        // twice.
        if (list.take(5).any { it.id == pin.id }) {
            return list
        }
        val finalList = ArrayList<FollowingMomentItem>(list.size + 1)
        finalList.add(pin)
        finalList.addAll(list)
        return finalList
    }

    override fun onViewReady() {
        super.onViewReady()
        GlobalDataSource.userInfo.observe(this) {
            if (it != null && it.roleData.attentionNum >= 0) {
                // A set flag swallows exactly one qualifying user info update and then clears
                // itself, so the next update reloads again.
                if (pendingRefresh) {
                    pendingRefresh = false
                    return@observe
                }
                recyclerView.scrollToPosition(0)
                viewModel.getMoments(pageIndex, isRefresh = true)
            }
        }
    }

    override fun refreshPage() {
        recyclerView.scrollToPosition(0)
        viewModel.getMoments(pageIndex, isRefresh = true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the shared published post to null whenever this view is destroyed.
        GlobalDataSource.updatePublishedPost(null)
    }
}
