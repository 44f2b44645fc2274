/*
 * Hosts a four-tab pager of GameManagerFragment pages, one for each constant in the companion
 * object. initData puts counts into the downloading and installing tab titles when those counts
 * are non-zero. It also defers loading installed games until the main queue is idle.
 * Pull-to-refresh reloads only the visible page, and only if that page is resumed; otherwise the
 * indicator waits for its cap or for stopRefreshing. Event 61 passes its Int body to
 * GameManager2.installGame.
 */
package com.galrovio.rastar.ui.game

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.clamp
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import app.event.MessageEvent

@Route(path = "/game/manager")
class GameManagerActivity : BaseActivity() {

    companion object {
        /**
         * Each value is both the fragment argument and the tab position, so the order must match
         * tabFragments and the game_centre_tabs titles.
         */
        private const val TAB_INSTALLED = 0
        private const val TAB_ALL_DOWNLOAD = 1
        private const val TAB_DOWNLOADING = 2
        private const val TAB_INSTALLING = 3
    }

    /**
     * Created when the activity is constructed and kept for its lifetime; the pager adapter
     * receives this same list.
     */
    private val firstTab = GameManagerFragment.newInstance(TAB_INSTALLED)
    private val secondTab = GameManagerFragment.newInstance(TAB_ALL_DOWNLOAD)
    private val thirdTab = GameManagerFragment.newInstance(TAB_DOWNLOADING)
    private val fourthTab = GameManagerFragment.newInstance(TAB_INSTALLING)
    private val tabFragments= arrayListOf(firstTab,secondTab,thirdTab,fourthTab)

    override fun getLayoutId(): Int {
        return R.layout.activity_game_manager
    }

    //停止刷新
    fun stopRefreshing(){
        findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
    }

    //刷新当前页面
    private fun refreshCurrentFragment(){
        //找到当前Fragment显示UI
        //找到当前页面 刷新
        val targetFragment = tabFragments[findViewById<ViewPager>(R.id.view_pager).currentItem.clamp(0,tabFragments.size-1)]
        // Clamping keeps the index inside the list, so a currentItem of 5 selects index 3.
        val currentState = targetFragment.lifecycle.currentState
        // Only a resumed page reloads; any other state is just logged, and the indicator keeps
        // spinning until finishRefresh or the 10 s cap.
        if (currentState.isAtLeast( Lifecycle.State.RESUMED)){
            targetFragment.reloadData()
        }else{
            Slog.error("targetFragment $targetFragment Incorrect status $currentState")
        }
    }

    override fun initData() {
        // Zero counts keep the array title, while a count such as 3 goes into the advance_game
        // format string.
        GameManager2.getOnlineDownloadingGames().size.takeIf { it > 0 }?.run {
            setTabTitle(TAB_DOWNLOADING, getString(R.string.advance_game,this))
        }
        GameManager2.getOnlineInstallingGames().size.takeIf { it > 0 }?.run {
            setTabTitle(TAB_INSTALLING, getString(R.string.focus_game,this))
        }
        // Returning false unregisters the idle handler, so loadInstalledGame runs once, at the
        // first idle moment.
        Looper.myQueue().addIdleHandler {
            GameManager2.loadInstalledGame()
            false
        }
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()){
            StatusBarUtils.setLightStatusBar(this,true)
        }
        findViewById<View>(R.id.toolbar_divide).setVisible(false)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.game_manager)
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10_000)
            refreshCurrentFragment()
        }
        findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = FragmentPageAdapter(
                resources.getStringArray(R.array.game_centre_tabs),
                supportFragmentManager,
                tabFragments, true)
        }
        // The tabs take their labels from the adapter's title array, indexed by the TAB_
        // constants.
        findViewById<TabLayout>(R.id.slidingTabs).setupWithViewPager(findViewById(R.id.view_pager))
    }

    fun setTabTitle(pos:Int,newTitle:String){
        // getTabAt returns null for a position without a tab, and in that case nothing changes.
        findViewById<TabLayout>(R.id.slidingTabs).getTabAt(pos)?.text = newTitle
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when(event.what){
            61 -> {
                // The body is cast to Int, so any other body type throws ClassCastException here.
                GameManager2.installGame(event.body as Int)
            }
        }
    }
}
