/*
 * Lists rating threads for one module, with the page taken from the launching intent's "moduleId"
 * extra in initData. initViews sets the layout, pull-to-refresh and the list with
 * ThreadItemAdapter and load-more scrolling. bindData observes posts and their list state, pushing
 * items and footer state into the adapter and stopping the swipe spinner, then starts the first
 * load.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.RatingListViewModel
import app.context.StatusBarUtils

@Route(path = "/bbs/rating/list")
class RatingListActivity : BaseActivity() {

    private val viewModel: RatingListViewModel by lazy {
        ViewModelProvider(this).get(RatingListViewModel::class.java)
    }
    
    private val threadAdapter = ThreadItemAdapter(5, this)
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Returns 0 because initViews calls setContentView itself.
     */
    override fun getLayoutId() = 0

    override fun bindData() {
        viewModel.posts.observe(this) {
            threadAdapter.submitList(it)
        }
        viewModel.posts.listStateObserve(this) {
            // Every list state except 1 stops the swipe spinner, and the footer receives every
            // state.
            if (it != 1) {
                findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
            }
            threadAdapter.setFooterState(it)
        }
        viewModel.getRatingList()
    }

    override fun initData() {
        // A missing extra leaves the page at 0.
        viewModel.page = intent.getIntExtra("moduleId", 0)
    }

    override fun initViews() {
        StatusBarUtils.setLightStatusBar(this, true)
        setContentView(R.layout.activity_rating_list)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.rank_button)
        findViewById<SwipeRefreshLayout>(R.id.refresh_view)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh uses getRatingList(true), while the first load and error retry
                    // both use getRatingList().
                    viewModel.getRatingList(true)
                }
            })
        // The adapter's EventRegister follows this activity's lifecycle.
        lifecycle.addObserver(com.galrovio.common.event.EventRegister(threadAdapter))
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rating_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rating_list).adapter = threadAdapter
        // Gives the view model to the load-more listener that watches this layout manager.
        findViewById<RecyclerView>(R.id.rating_list).addOnScrollListener(
            OnLoadMoreScrollListener(layoutManager, viewModel)
        )
        threadAdapter.setErrorRetryAction {
            viewModel.getRatingList()
        }
    }
}
