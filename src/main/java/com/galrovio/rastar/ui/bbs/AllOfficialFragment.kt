/*
 * Shows a paged list of official posts with pull-to-refresh and retry. newInstance stores the
 * module id and page type in arguments, and onCreate copies them into fields. initView hands them
 * to the view model, sets up the list, and then calls initData. initData observes the posts and
 * their list state, then starts the first refreshing load. List-state updates both drive the
 * adapter footer and end the refresh animation, and the scroll listener receives the view model so
 * scrolling can trigger more loads.
 */
package com.galrovio.rastar.ui.bbs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.OfficialItemAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.AllOfficialViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AllOfficialFragment : BaseFragment() {
    private lateinit var allOfficialViewModel: AllOfficialViewModel


    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshView : SmartRefreshLayout
    private lateinit var adapter: OfficialItemAdapter
    private var moduleId = 0
    /**
     * This is the default only while arguments are absent; otherwise onCreate replaces it.
     */
    private var pageType = 33
    override fun getLayoutId(): Int = R.layout.fragment_all_official


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, Bundle.getInt returns 0 for a missing key, so pageType becomes 0
        // rather than staying 33.
        arguments?.getInt("page_type")?.also {
            pageType = it
        }
        arguments?.getInt("moduleId", 0)?.also {
            moduleId = it
        }
        adapter = OfficialItemAdapter()
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshView = view.findViewById(R.id.refresh_view)
        allOfficialViewModel = ViewModelProvider(this).get(AllOfficialViewModel::class.java)
        // pageType is written into the view model's pageSize, and moduleId into its page. They
        // must be set before the first load in initData.
        allOfficialViewModel.pageSize = pageType
        allOfficialViewModel.page = moduleId

        refreshView.setOnRefreshListener {
            // At most 10000 ms later the animation is closed anyway. The list-state observer
            // usually ends it sooner.
            refreshView.finishRefresh(10000)
            allOfficialViewModel.loadOfficialData(refresh = true)
        }

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val spaceSize = recyclerView.resources.getDimensionPixelOffset(R.dimen.space_8)
        val decoration =
            LinearSpaceDecoration(spaceSize)
        decoration.setIncludeEdge(false)
        recyclerView.addItemDecoration(decoration)
        recyclerView.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, allOfficialViewModel))

        // Retry loads without refresh = true, unlike pull-to-refresh and the first load.
        adapter.setErrorRetryAction {
            allOfficialViewModel.loadOfficialData()
        }

        // Observers are registered only after the adapter is attached, so the first submitted list
        // has somewhere to go.
        initData()

    }

    private fun initData() {
        allOfficialViewModel.posts.observe(this) {
            adapter.submitList(it)
        }
        allOfficialViewModel.posts.listStateObserve(this, {
            // any state other than 1 ends the pull-to-refresh animation
            if (it != 1) {
                refreshView.finishRefresh()
            }
            adapter.setFooterState(it)
        })
        allOfficialViewModel.loadOfficialData(refresh = true)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The arguments set here are what onCreate reads back under the same keys.
         */
        fun newInstance(moduleId: Int, pageType: Int): AllOfficialFragment =
            AllOfficialFragment().apply {
                arguments = Bundle().apply {
                    putInt("page_type", pageType)
                    putInt("moduleId", moduleId)
                }
            }

    }

}
