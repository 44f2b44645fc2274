/*
 * Shows the home recommendation list in a RecyclerView and pages it through
 * OnLoadMoreScrollListener, which is handed the fragment-scoped RecommendOfHomeViewModel. The view
 * model's recommendList feeds the adapter's rows and its footer state. The first load waits for
 * GlobalDataSource.userInfo to emit a user. Refreshes and footer-error retries all go through
 * onRefresh, which reloads from the start only while the view is active.
 */
package com.galrovio.rastar.ui.home

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.RecommendOfHomeAdapter
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.extensions.scrollToTop
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseMainFragment
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.rastar.view.recycleview.BetterRecyclerView
import com.galrovio.rastar.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.RecommendOfHomeViewModel

class RecommendOfHomeFragment : BaseMainFragment(), BottomSheetBehavior.NestedScrollingDetector {

    override fun getLayoutId() = R.layout.fragment_recommend_of_home

    private lateinit var recyclerView: BetterRecyclerView

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var recommendOfHomeViewModel: RecommendOfHomeViewModel

    /**
     * The adapter's callback routes back into onRefresh.
     */
    private val recommendAdapter = RecommendOfHomeAdapter {
        onRefresh()
    }

    override fun setupRecyclerView() {
        // Passes the adapter's dataCount to scrollToTop as this fragment's override of the base
        // hook.
        recyclerView.scrollToTop(recommendAdapter.dataCount)
    }

    /**
     * Returns null while the view is inactive, so the sheet gets no scrollable view from an
     * inactive page.
     */
    override fun getScrollableView(): View? {
        if (isViewActive()) {
            return recyclerView
        }
        return null
    }

    override fun initView(view: View) {
        layoutManager = LinearLayoutManager(activity)
        this.recommendOfHomeViewModel =
            ViewModelProvider(this).get(RecommendOfHomeViewModel::class.java)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.adapter = recommendAdapter
        val space = recyclerView.resources.getDimensionPixelOffset(R.dimen.space_8)
        val decoration =
            LinearSpaceDecoration(space).apply {
                // Spacing of space_8 goes between items, with the edges left out.
                setIncludeEdge(false)
            }
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(
            OnLoadMoreScrollListener(
                layoutManager,
                recommendOfHomeViewModel
            )
        )
        recyclerView.setupDefaults()

        recommendOfHomeViewModel.recommendList.observeData(this) {
            // Empty emissions are ignored, so the adapter keeps showing its previous rows.
            if (it.isEmpty()) return@observeData
            recommendAdapter.submitList(it)
        }

        recommendOfHomeViewModel.recommendList.observeState(this) {
            // Every state except 1 notifies the activity; the footer receives every state,
            // including 1.
            if (it != 1) {
                notifyActivity()
            }
            recommendAdapter.setFooterState(it)
        }
        recommendAdapter.setErrorListener {
            onRefresh()
        }

        // Load the list once user info arrives, unless it already holds data.
        GlobalDataSource.userInfo.observe(this, Observer<UserInfo> {
            if (it == null) return@Observer
            // The null-or-empty check means later userInfo emissions do not reload a list that
            // already has data.
            val currentSize = recommendOfHomeViewModel.recommendList.currentData()
            if (currentSize.isNullOrEmpty()) {
                recommendOfHomeViewModel.loadData(true)
            }
        })
    }

    override fun onRefresh() {
        if (isViewActive()) {
            // Passing true reloads from the start rather than appending a page.
            recommendOfHomeViewModel.loadData(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
