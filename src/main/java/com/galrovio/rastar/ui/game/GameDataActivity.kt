/*
 * Shows the user's game role data in a recycler list with pull-to-refresh, fed by
 * GameRoleViewModel. initData subscribes to the list's load state and its contents, then starts
 * the first load. The load state sets the adapter's footer and decides when the refresh indicator
 * stops. Pull-to-refresh and the adapter's error-retry action both call loadRoleList again.
 */
package com.galrovio.rastar.ui.game

import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MyGameDataListAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.GameRoleViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.context.dipToPx
import app.route.activity.ThemeManager

@Route(path = "/game/data")
class GameDataActivity : BaseActivity() {

    private val gameRoleAdapter by lazy { MyGameDataListAdapter() }
    private val roleViewModel by viewModels<GameRoleViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_game_data
    }

    override fun initData() {
        roleViewModel.roleList.listStateObserve(this) {
            // A state of 1 leaves the refresh indicator running; any other value ends it before
            // the 10-second cap set in the refresh listener.
            if (it != 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            gameRoleAdapter.footerState = it
        }
        roleViewModel.roleList.observe(this) {
            gameRoleAdapter.submitList(it)
        }

        //加载游戏数据列表
        roleViewModel.loadRoleList()
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()){
            StatusBarUtils.setLightStatusBar(this,true)
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.game_data)
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // Upper bound only: the indicator closes at 10,000 ms unless the state observer
            // finishes it sooner.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10_000)
            roleViewModel.loadRoleList()
        }
        gameRoleAdapter.setErrorRetryAction {
            roleViewModel.loadRoleList()
        }
        findViewById<BetterRecyclerView>(R.id.list_view).apply {
            setupAdapter(gameRoleAdapter)
            // An 8 dp gap converted to pixels for the screen density, with setIncludeEdge(false)
            // passed to the decoration.
            addItemDecoration(LinearSpaceDecoration(context.dipToPx(8)).apply { setIncludeEdge(false) })
        }
    }
}
