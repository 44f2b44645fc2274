/*
 * Shows the moderators of one board, keyed by plateId, in a vertical list. The view model's roles
 * data drives both the list rows and the adapter's footer state. bindData subscribes first and
 * then starts the load, so plateId must already be set by then. The error footer's retry and
 * incoming follow-state events both act on the same adapter.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FollowerAdapter
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.ModeratorViewModel

/**
 * 列出板块所有管理
 **/
@Route(path = "/bbs/moderator/list")
class ModeratorListActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.bbs_moderator_list_activity

    @JvmField
    @Autowired
    var plateId: Int = 0
    private val followerAdapter = FollowerAdapter(true)
    private val viewModel by viewModels<ModeratorViewModel>()

    override fun bindData() {
        viewModel.roles.observe(this) {
            followerAdapter.submitList(it)
        }
        // A second observer passes the list's loading state to the footer.
        viewModel.roles.listStateObserve(this) {
            followerAdapter.setFooterState(it)
        }
        viewModel.loadModerators(plateId)
    }

    override fun initData() {
        // This reads the same "plateId" extra again and overwrites any injected value, with 0 as
        // the default.
        plateId = intent.getIntExtra("plateId", 0)
    }

    override fun initViews() {
        // Dark status-bar icons are set only in day mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.bbs_moderator_list)
        // Retry reloads with the same plateId.
        followerAdapter.setErrorRetryAction {
            viewModel.loadModerators(plateId)
        }
        findViewById<RecyclerView>(R.id.moderator_list).run {
            layoutManager = LinearLayoutManager(this@ModeratorListActivity)
            adapter = followerAdapter
        }
    }

    override fun handleEvent(msg: MessageEvent) {
        super.handleEvent(msg)
        // Only follow-state bodies go to the adapter; other messages reach just the base handler.
        if (msg.body is FollowStateEvent) {
            followerAdapter.onFollowStateChanged(msg.body as FollowStateEvent)
        }
    }

}
