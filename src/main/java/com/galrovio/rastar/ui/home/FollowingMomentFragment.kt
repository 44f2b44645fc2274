/*
 * Shows a paged list of moments from FollowingMomentViewModel for the current tab, loading more
 * pages as the user scrolls and reloading on request. A newly published post from GlobalDataSource
 * becomes the selected item. It is put at the top of the list at once, and applySelectedItem adds
 * it again to each new set of data. The list's visibility callback sets the main activity's FAB
 * buttons, and a tab switch or a refresh reloads the list with isRefresh set.
 */
package com.galrovio.rastar.ui.home

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.common.event.EventRegister
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FollowingMomentAdapter
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.ui.FollowingMomentItem
import com.galrovio.rastar.extensions.scrollTo
import com.galrovio.rastar.extensions.setOnVisibilityChange
import com.galrovio.rastar.extensions.setupList
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseMainFragment
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.rastar.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.FollowingMomentViewModel

class FollowingMomentFragment : BaseMainFragment(), BottomSheetBehavior.NestedScrollingDetector {

    private lateinit var recyclerView: BetterRecyclerView
    private lateinit var followingViewModel: FollowingMomentViewModel
    private lateinit var layoutManager: LinearLayoutManager
    private val adapter: FollowingMomentAdapter = FollowingMomentAdapter(0, this)
    /**
     * This post is kept at the top of the list; it is set from newPostLiveData, and a null value
     * stops the pinning.
     */
    private var selectedItem: FollowingMomentItem? = null
    /**
     * This tab is passed to every loadMoments call and to the adapter.
     */
    private var currentTab = 0

    override fun getLayoutId(): Int = R.layout.fragment_moment_following

    override fun onFabTopClick() {
        recyclerView.scrollTo(adapter.scrollPosition())
    }

    override fun getNestedScrollView(): View? {
        // Returning null while the page is not the main visible one leaves the bottom sheet with
        // no view to scroll with.
        return if (isMainVisible()) recyclerView else null
    }

    override fun initView(view: View) {
        lifecycle.addObserver(EventRegister(adapter))

        followingViewModel = ViewModelProvider(this).get(FollowingMomentViewModel::class.java)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setupList()
        recyclerView.setOnVisibilityChange({ isShow ->
            if (isResumed) {
                val activity = mainFragment()
                if (activity != null && activity.isSheetExpanded()) {
                    updateVisibility(activity, isShow)
                }
            }
        }, {})

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        adapter.setOnReload {
            // The reload action asks again for the current tab with isRefresh set.
            followingViewModel.loadMoments(currentTab, isRefresh = true)
        }
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(
            OnLoadMoreScrollListener(layoutManager, followingViewModel)
        )

        // Each new set of data goes through applySelectedItem, so a reload does not drop the
        // pinned post.
        followingViewModel.momentData.observe(viewLifecycleOwner) { data ->
            adapter.submitList(applySelectedItem(data))
        }
        // Every state goes to the adapter, but only states other than 1 also notify the activity.
        followingViewModel.momentData.observeState(viewLifecycleOwner) { state ->
            if (state != 1) {
                notifyActivity()
            }
            adapter.setState(state)
        }
        // A new post, or null, replaces selectedItem. When rows are already shown, the post is put
        // in front of them right away. When the list is empty, the post waits for the next
        // momentData value, where applySelectedItem adds it.
        GlobalDataSource.newPostLiveData.observe(viewLifecycleOwner, Observer<PostItem> { newPost ->
            setSelectedItem(newPost?.let {
                FollowingMomentItem(it.id, it.postType, it)
            })
            val oldData = adapter.currentList
            if (oldData.isNotEmpty()) {
                getSelectedItem()?.also { selected ->
                    val list = ArrayList<FollowingMomentItem>(oldData.size + 1)
                    list.add(selected)
                    list.addAll(oldData)
                    adapter.submitList(list)
                }
            }
        })

        GlobalDataSource.connectionLiveData.observe(viewLifecycleOwner, Observer<Boolean> { isConnect ->
            if (isConnect) {
                val data = followingViewModel.momentData.value
                val pendingPost = GlobalDataSource.pendingPostLiveData.value
                // The list reloads only when the connection comes back with nothing loaded and a
                // post still pending.
                if (data.isNullOrEmpty() && pendingPost != null) {
                    followingViewModel.loadMoments(currentTab, isRefresh = true)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GlobalDataSource.setNewPost(null)
    }

    override fun onRefresh() {
        if (!isMainVisible()) return
        // The list jumps to the top first, so the refreshed first page is what the user sees.
        recyclerView.scrollToPosition(0)
        followingViewModel.loadMoments(currentTab, isRefresh = true)
    }

    fun setCurrentTab(tab: Int) {
        // Choosing the same tab does nothing. Otherwise the adapter gets the new tab and onRefresh
        // reloads, but only while the page is the main visible one.
        if (currentTab != tab) {
            currentTab = tab
            adapter.setTab(currentTab)
            onRefresh()
        }
    }

    private fun setSelectedItem(item: FollowingMomentItem?) {
        selectedItem = item
    }

    private fun getSelectedItem() = selectedItem

    private fun updateVisibility(activity: MainActivity, isShow: Boolean) {
        // Once the first visible row is past index 0, both FABs follow isShow. At the top, FAB 0
        // stays hidden and only FAB 1 follows.
        if (layoutManager.findFirstVisibleItemPosition() >= 1) {
            activity.setAllFabVisible(isShow)
        } else {
            activity.setFabVisible(0, false)
            activity.setFabVisible(1, isShow)
        }
    }

    // Puts the selected item on top unless it is already among the first five entries.
    private fun applySelectedItem(list: List<FollowingMomentItem>): List<FollowingMomentItem> {
        val selected = this.selectedItem ?: return list
        // Example: if the selected id is at index 3, the list is returned unchanged. If it is at
        // index 7 or missing, a new list is built with the selected item first, and the copy at
        // index 7 stays in place.
        val pos = list.take(5).indexOfFirst { it.id == selected.id }
        if (pos >= 0) {
            return list
        } else {
            ArrayList<FollowingMomentItem>(list.size + 1).also { newList ->
                newList.add(selected)
                newList.addAll(list)
                return newList
            }
        }

    }

}
