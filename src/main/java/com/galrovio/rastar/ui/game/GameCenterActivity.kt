/*
 * Builds the game center page out of the shared home list. The home-list observer takes the entry
 * with id 2 and gives each of its children a module fragment, each in its own container inside
 * content_layout. If that entry is missing or has no children, the page falls back to an empty
 * layout. Pull-to-refresh reloads those fragments, or asks GlobalDataSource to load when no list
 * exists yet. The deepest scroll offset is kept in storage and reported with the time on page from
 * onDestroy, and face-list entries at location 2 open a face window after a short delay.
 */
package com.galrovio.rastar.ui.game

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.HomeListModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import app.home.module.ModuleFragmentFactory
import kotlinx.coroutines.GlobalScope

@Route(path = "/game/center")
class GameCenterActivity : BaseActivity() {

    private var fullscreen = false
    private var enterTime = 0L //进入游戏中心页面时间
    /**
     * Storage key holding the deepest scroll offset seen; onDestroy reads it back for the
     * analytics call.
     */
    private val scrollYKey = "key_game_center_scroll_y" //游戏中心页面滚动距离
    /**
     * Fragments currently attached to content_layout, in childList order; removeFragments and
     * refreshFragments both walk this list.
     */
    private val fragments = ArrayList<BaseFragment>()

    /**
     * Login is required only while fullscreen is true, and the flag starts as false.
     */
    override fun isLoginRequired(): Boolean {
        return fullscreen
    }

    /**
     * Removes every tracked fragment in a single commit and skips the transaction when there is
     * nothing to remove; it leaves the list itself for the caller to clear.
     */
    private fun removeFragments() {
        if (fragments.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            fragments.forEach { transaction.remove(it) }
            transaction.commit()
        }
    }

    /**
     * Runs when there is nothing to show: old fragments and views go, then the empty layout is
     * inflated and attached to content_layout.
     */
    private fun resetContent(){
        removeFragments()
        findViewById<LinearLayoutCompat>(R.id.content_layout).removeAllViews()
        fragments.clear()
        layoutInflater.inflate(R.layout.game_center_empty_layout,
            findViewById(R.id.content_layout))
    }

    /**
     * With no home list yet, nothing can be reloaded, so a load is requested and the homeList
     * observer rebuilds the content when data arrives.
     */
    private fun refreshFragments(){
        if (GlobalDataSource.homeList.value == null){
            GlobalDataSource.loadIfLoggedIn()
            return
        }
        fragments.forEach { fragment ->
            fragment.reloadData()
        }
    }

    override fun onDestroy() {
        if (isFirstTodayVisit("showGameCenter")){
            // Integer division gives whole seconds, so 75,400 ms on the page reports 75.
            val time = (System.currentTimeMillis() - enterTime)/1000
            val scrollY = StorageManager.instance.get(scrollYKey,0).toInt()
            AnalyticsTracker.trackGamecenterShow(time,scrollY)
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_center
    }

    override fun initData() {
        GlobalDataSource.faceList.observe(this) {
            it?:return@observe
            it.firstOrNull { item -> item.location == 2 }?.apply {
                if (!this.faceItemModelList.isNullOrEmpty()){
                    // Launched on GlobalScope, so the delayed window call is not cancelled with
                    // this activity's lifecycle.
                    GlobalScope.launchAfterDelay(delayMillis = 500){
                        GlobalDataSource.showFaceWindow(this@GameCenterActivity,faceItemModelList,2)
                    }
                }
            }
        }
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()){
            StatusBarUtils.setLightStatusBar(this,true)
        }

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.game_index)
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // The refresh indicator closes after 1000 ms whether or not the fragment reloads have
            // finished.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(1000)
            refreshFragments()
        }
        GlobalDataSource.homeList.observe(this){homeList ->
            val model = homeList?.firstOrNull {
                it.id == 2
            }
            if (model != null && !model.childList.isNullOrEmpty()){
                bindChildFragments(model.childList)
            }else{
                resetContent()
            }
        }
        // Only a larger offset is written, so storage always holds the maximum: with 300 stored,
        // scrolling to 250 writes nothing, while 420 replaces it.
        findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener {
                _,_,scrollY,_,_ ->
            val cur = StorageManager.instance.get(scrollYKey,0).toInt()
            if (scrollY > cur){
                StorageManager.instance.putObject(scrollYKey,scrollY)
            }
        }
        // Start of the visit; onDestroy subtracts this to get the time on page.
        enterTime = System.currentTimeMillis()
    }

    /**
     * Each emission rebuilds from scratch: old fragments, views and the list are dropped before
     * one container per child is added.
     */
    private fun bindChildFragments(homeList: List<HomeListModel>) {
        removeFragments()
        findViewById<LinearLayoutCompat>(R.id.content_layout).removeAllViews()
        fragments.clear()
        homeList.forEach {item ->
            val frameLayout = FrameLayout(findViewById<LinearLayoutCompat>(R.id.content_layout).context).apply {
                // A fresh id per container, so each fragment transaction below targets its own
                // FrameLayout.
                id = View.generateViewId()
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            findViewById<LinearLayoutCompat>(R.id.content_layout).addView(frameLayout)
            val fragment = ModuleFragmentFactory.createFragment(item)
            supportFragmentManager.beginTransaction().add(frameLayout.id,fragment).commit()
            fragments.add(fragment)
        }
    }
}
