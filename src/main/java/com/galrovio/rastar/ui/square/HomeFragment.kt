/*
 * Builds the home tab from GlobalDataSource.homeList: the entry with id 1 supplies models, each
 * becoming a child fragment in its own container inside contentLayout, or an empty layout is
 * shown. Scrolling fades in the toolbar background and divider, records the deepest offset
 * reached, and switches status bar, title color and task icon between two styles at the halfway
 * point. Pull-to-refresh and event 35 both route into reloadData.
 */
package com.galrovio.rastar.ui.square

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.HomeListModel
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.home.module.ModuleFragmentFactory
import app.tracking.AnalyticsTracker
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.context.getColorIdByAttrId

class HomeFragment : BaseFragment() {
    private lateinit var contentLayout: LinearLayoutCompat
    private lateinit var actionBarBg: View
    private lateinit var actionBarDivide: View
    private lateinit var toolbarTitle: TextView
    private lateinit var scrollLayout: NestedScrollView
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var statusBarView: View
    private lateinit var taskView: ImageView
    private lateinit var taskNotify: ImageView

    /**
     * Scroll distance in pixels at which the toolbar background becomes fully opaque.
     */
    private val scrollThreshold = 240f

    //当前是否为亮色状态栏样式
    private var titleLight = true
    /**
     * Scroll offset divided by scrollThreshold; it is not clamped, so offsets past 240 give values
     * above 1.
     */
    private var scrollFraction = 0f

    /**
     * Attached child fragments, kept so a rebuild can remove them and reloadData can reach them.
     */
    private val childFragments = arrayListOf<BaseFragment>()

    override fun getLayoutId() = R.layout.fragment_home

    override fun bindViews(view: View) {
        contentLayout = view.findViewById(R.id.content_layout)
        // Every emission rebuilds the modules from scratch; a null list, no entry with id 1 or an
        // empty child list all lead to the empty view.
        GlobalDataSource.homeList.observe(this, Observer { list ->
            val model = list?.firstOrNull { modal -> modal.id == 1 }
            if (model != null) {
                val childList = model.childList
                if (!childList.isNullOrEmpty()) {
                    addChildFragments(childList)
                    return@Observer
                }
            }

            showEmptyView()
        })

        toolbarTitle = view.findViewById(R.id.toolbar_title)
        actionBarBg = view.findViewById(R.id.action_bar_bg)
        actionBarDivide = view.findViewById(R.id.toolbar_divide)
        scrollLayout = view.findViewById(R.id.scroll_layout)

        refreshView = view.findViewById(R.id.refresh_view)
        // The indicator closes on a 1000 ms timer, not when reloadData finishes.
        refreshView.setOnRefreshListener {
            refreshView.finishRefresh(1000)
            reloadData()
        }

        statusBarView = view.findViewById(R.id.status_bar_view)

        (statusBarView.layoutParams as ConstraintLayout.LayoutParams).height =
                context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 60
        // The spacer takes the system status bar height, or 60 pixels with no context attached.
        statusBarView.requestLayout()

        taskView = view.findViewById(R.id.task_view)
        taskNotify = view.findViewById(R.id.task_notify)
        taskView.onClick {
            AnalyticsTracker.trackTaskEntrance("home")
            Router.navigate("/mission/list")
        }

        scrollLayout.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val oldY = StorageManager.get(KEY_HOME_SCROLL_Y, 0) as Int
            if (scrollY > oldY) {
                StorageManager.putObject(KEY_HOME_SCROLL_Y, scrollY)
            }

            // For example scrollY 180 gives 0.75: background and divider are three quarters opaque
            // and the light style applies.
            scrollFraction = scrollY / scrollThreshold
            actionBarBg.alpha = scrollFraction
            actionBarDivide.alpha = scrollFraction

            updateStatusBarStyle()
        })
    }

    /**
     * Task notifications show or hide taskNotify from notifyStates, hidden when key 11 is absent;
     * other events with what 35 trigger a reload.
     */
    override fun handleEvent(event: MessageEvent) {
        val body = event.body

        if (body is NotifyMessage) {
            //11: 任务类型的通知
            if (body.type == 11) {
                taskNotify.setVisible(GlobalDataSource.notifyStates[11] ?: false)
            }
        } else {
            when (event.what) {
                35 -> {
                    reloadData()
                }
            }
        }
    }

    /**
     * Without a module config a load is requested, and any new list reaching the observer in
     * bindViews rebuilds the children; otherwise each child reloads itself.
     */
    override fun reloadData() {
        if (GlobalDataSource.homeList.value == null) {
            GlobalDataSource.loadHomeModuleConfig()
        } else {
            childFragments.forEach { it.reloadData() }
        }
    }

    private fun showEmptyView() {
        with(contentLayout) {
            removeAllViews()
            // All earlier children are removed in one transaction before the empty layout is
            // inflated.
            childFragmentManager.beginTransaction().apply { childFragments.forEach { remove(it) } }.commit()
            childFragments.clear()
            layoutInflater.inflate(R.layout.layout_space_empty, this)
        }
    }

    private fun addChildFragments(list: List<HomeListModel>) {
        with(contentLayout) {
            removeAllViews()
            // Clearing views, the earlier child fragments and the list first keeps a repeated
            // emission from stacking duplicate modules.
            childFragmentManager.beginTransaction().apply { childFragments.forEach { remove(it) } }.commit()
            childFragments.clear()

            list.forEach {
                val frameLayout = FrameLayout(context)
                // A unique id is needed because the transaction attaches the module fragment by
                // container id.
                frameLayout.id = View.generateViewId()
                frameLayout.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                addView(frameLayout)

                val newSubFragment = ModuleFragmentFactory.createFragment(it)
                childFragmentManager.beginTransaction()
                    .add(frameLayout.id, newSubFragment)
                    .commit()
                childFragments.add(newSubFragment)
            }
        }
    }

    /**
     * Restyles only when the fraction crosses 0.5 relative to titleLight, so repeated scroll
     * events don't reapply it; updateForce reapplies the current style. Nothing happens before the
     * view exists or without an activity.
     */
    fun updateStatusBarStyle(updateForce: Boolean = false) {
        if (!isViewCreated()) {
            return
        }

        val currentActivity = activity ?: return
        // Above 0.5: dark task icon, light status bar and theme primary title color; at or below:
        // plain icon, non-light status bar and white title. Since titleLight starts true and the
        // fraction at 0, the first call picks the second style.
        when {
            (scrollFraction > 0.5f && (!titleLight || updateForce)) -> {
                taskView.setImageResource(R.drawable.bg_task_icon_dark)

                titleLight = true
                StatusBarUtils.setLightStatusBarTranslucent(currentActivity, true)
                toolbarTitle.setTextColor(
                    ResourcesCompat.getColor(
                        toolbarTitle.context.resources,
                        toolbarTitle.context.getColorIdByAttrId(
                            R.attr.textColorPrimary
                        ), null
                    )
                )
            }

            (scrollFraction <= 0.5f && (titleLight || updateForce)) -> {
                taskView.setImageResource(R.drawable.bg_task_icon)

                titleLight = false
                StatusBarUtils.setLightStatusBarTranslucent(currentActivity, false)
                toolbarTitle.setTextColor(
                    ResourcesCompat.getColor(
                        toolbarTitle.context.resources,
                        R.color.white,
                        null
                    )
                )
            }
        }
    }

    private val viewCache: HashMap<Any, Any>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * Key for the deepest home scroll offset written by the scroll listener.
         */
        private const val KEY_HOME_SCROLL_Y = "key_home_scroll_y"
    }
}
