/*
 * Shows a hot-topic list with pull-to-refresh and paging, reachable through the router path below.
 * initListener sets up the header, the refresh gesture and the RecyclerView. initData connects the
 * pages and list state from HotTopicViewModel to the adapter and starts the first load. Both the
 * refresh gesture and the first load call loadHotTopics(true), while the footer retry calls it
 * with no argument.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.context.StatusBarUtils
import app.context.formatDotDate
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.HotTopicListAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.HotTopicViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/bbs/hot/topic")
class HotTopicListActivity : BaseActivity() {

    private val viewModel: HotTopicViewModel by viewModels()
    private val adapter = HotTopicListAdapter()

    override fun initData() {
        super.initData()

        // Each emitted page list replaces the adapter contents.
        viewModel.getTopicPages().observe(this) {
            adapter.submitList(it)
        }
        viewModel.getTopicPages().listStateObserve(this) {
            // Any state other than 1 stamps the current time into the header and ends the refresh
            // animation.
            if(it != 1){
                findViewById<TextView>(R.id.refresh_time).text = getString(R.string.bbs_update_time, System.currentTimeMillis().formatDotDate())
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            adapter.setFooterState(it)
        }
        adapter.setErrorRetryAction {
            viewModel.loadHotTopics()
        }

        viewModel.loadHotTopics(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.refresh_time).text = getString(R.string.bbs_update_time, System.currentTimeMillis().formatDotDate())
        // Switches to dark status bar icons only in day mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.bbs_hot_topic_title)

        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // Schedules the refresh to end after at most 10000 ms; the list-state observer
            // normally ends it sooner.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
            viewModel.loadHotTopics(true)
        }

        // The same layout manager is passed to OnLoadMoreScrollListener so that it reads positions
        // from this list.
        val layoutManager = LinearLayoutManager(this)
        findViewById<BetterRecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<BetterRecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<BetterRecyclerView>(R.id.recycler_view).addOnScrollListener(OnLoadMoreScrollListener(layoutManager, viewModel))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hot_topic_layout
    }
}
