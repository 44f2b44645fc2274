/*
 * Shows comment reply messages from InteractiveMessageViewModel in a pull-to-refresh RecyclerView.
 * bindData sends the view model's list and list-state streams to the adapter and loads the first
 * page. initListener sets up the toolbar, the refresh handler and load-more paging.
 */
package com.galrovio.rastar.ui.message

import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.InteractiveMessageListAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.InteractiveMessageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.route.activity.ThemeManager

@Route(path = "/message/reply")
class ReplyActivity : BaseActivity() {

    @JvmField
    @Autowired
    var toolbarTitle: String? = ""
    private val adapter = InteractiveMessageListAdapter()

    private val viewModel: InteractiveMessageViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.message_reply
    }

    override fun bindData() {
        super.bindData()

        // Every state goes to the adapter footer; only the refresh animation depends on its value.
        viewModel.commentMessages.listStateObserve(this) { state ->
            // Any state other than 1 ends the pull-to-refresh animation
            if (state != 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            adapter.setFooterState(state)
        }
        adapter.setErrorRetryAction {
            viewModel.getCommentMessageList()
        }
        viewModel.commentMessages.observe(this) {
            adapter.submitList(it)
        }
        // The first load passes true; refresh and retry call it with no argument.
        viewModel.getCommentMessageList(true)
    }

    override fun initView() {
        // Overwrites any injected value with the "title" extra, or "" when that extra is absent.
        toolbarTitle = intent.getStringExtra("title") ?: ""
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).text = toolbarTitle
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // Schedules the animation to end after 10000 ms, so it stops even if no state other
            // than 1 arrives.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
            viewModel.getCommentMessageList()
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // The layout's recycler_view must be a BetterRecyclerView, or this typed lookup fails at
        // runtime.
        findViewById<BetterRecyclerView>(R.id.recycler_view).addOnScrollListener(
            OnLoadMoreScrollListener(layoutManager, viewModel)
        )
    }

    companion object
}
