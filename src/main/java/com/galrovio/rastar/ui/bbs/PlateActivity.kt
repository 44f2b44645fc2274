/*
 * Shows one board's detail screen, using the plateId read from the launching intent. That id goes
 * into PlateDetailViewModel, and each plateInfo emission refills the header: banner, pinned list,
 * navigation, rules link, moderators and follow state. Each emission also builds one
 * DiscussListFragment per tab and installs them in the ViewPager. initViews connects several
 * controls: the collapsing app bar drives toolbar transparency and decides when pull-to-refresh is
 * allowed; the tab strip and pager keep each other in sync; the sort popup pushes the chosen order
 * into every fragment. topAdapter and navigationItemHolder are assigned in initViews, so it must
 * run before plateInfo first emits. Follow events for this board set a flag that onStop turns into
 * a single broadcast.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.adapter.ModeratorListAdapter
import com.galrovio.rastar.adapter.NavigationItemHolder
import com.galrovio.rastar.adapter.TabListAdapter
import com.galrovio.rastar.adapter.TopListAdapter
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.TabItem
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.view.widget.FollowButton
import com.galrovio.rastar.viewmodel.PlateDetailViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.context.dipToPx
import app.event.EventPoster
import app.event.MessageEvent
import app.popup.PopupUtils
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

@Route(path = "/bbs/plate/detail")
class PlateActivity : BaseActivity() {
    /**
     * Holds the board id and the plateInfo LiveData; handleEvent also writes isFollow directly on
     * the current plateInfo value.
     */
    private val viewModel by viewModels<PlateDetailViewModel>()
    /**
     * A tab tap goes through selectTab, which moves the checked mark and jumps the pager to that
     * index.
     */
    private val tabAdapter = TabListAdapter { pos, _ ->
        selectTab(pos)
    }
    /**
     * plateId is read when the click happens, so the moderator list opens for the board id current
     * at that moment.
     */
    private val moderatorAdapter = ModeratorListAdapter {
        Router.navigate("/bbs/moderator/list") {
            withInt("plateId", plateId)
        }
    }
    /**
     * Assigned in initViews because TopListAdapter needs plateId, which initView fills first.
     */
    private lateinit var topAdapter: TopListAdapter
    private lateinit var navigationItemHolder: NavigationItemHolder

    @JvmField
    @Autowired
    var plateId = 0
    /**
     * The first sort tap only builds this window through createPostSortWindow; later taps show the
     * cached instance with PopupUtils.showAsDrop.
     */
    private var sortWindow: PopupWindow? = null
    /**
     * Starts as "time". It is handed to every newly built fragment, so a pager rebuilt after a
     * reload keeps the order the user picked.
     */
    var sortType = "time"
        private set
    /**
     * Kept in the same order as the pager pages, so the refresh listener can index it with
     * currentItem.
     */
    private val fragments = ArrayList<DiscussListFragment>()
    /**
     * Example: a follow toggled while visible sets this flag; leaving the screen makes onStop post
     * event 32 once, and onResume clears the flag again.
     */
    private var followChanged = false

    override fun getLayoutId(): Int {
        return R.layout.activity_plate_detail
    }

    override fun onResume() {
        super.onResume()
        // Clearing here means only follow changes made since the screen last became visible are
        // broadcast.
        followChanged = false
    }

    override fun onStop() {
        super.onStop()
        if(followChanged) {
            EventPoster.post(32)
            // Reset after posting so a second onStop without new changes posts nothing.
            followChanged = false
        }
    }

    override fun bindData() {
        // Runs on every emission. Each run replaces the tab list, every fragment and the pager
        // adapter.
        viewModel.plateInfo.observe(this, Observer {
            // plate_content_layout is only ever made visible in this observer. Any one of pinned
            // list, banner or navigation data is enough to show it.
            if (!it.topList.isNullOrEmpty()) {
                findViewById<ColorfulConstraintLayout>(R.id.plate_content_layout).setVisible(true)
                topAdapter.submitList(it.topList)
                findViewById<RecyclerView>(R.id.top_list).setVisible(true)
            } else {
                findViewById<RecyclerView>(R.id.top_list).setVisible(false)
            }
            if (it.bannerInfos.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.banner_image).setVisible(false)
            }else{
                findViewById<ColorfulConstraintLayout>(R.id.plate_content_layout).setVisible(true)
                findViewById<ImageView>(R.id.banner_image).setVisible(true)
                // Only the first banner entry is used; any further entries are ignored.
                val bannerInfo = it.bannerInfos[0]
                findViewById<ImageView>(R.id.banner_image).load(
                    bannerInfo.picUrl,
                    roundedCorner = findViewById<ImageView>(R.id.banner_image).context.dipToPx(10)
                )
                findViewById<ImageView>(R.id.banner_image).setOnClick { _ ->
                    AnalyticsTracker.trackBoardBannerClick(it.id, bannerInfo.title)

                    // In-app links are routed directly, anything else opens in the web page
                    if (bannerInfo.actionUrl.startsWith("ltcapp")) {
                        RouteNavigator.navigate(bannerInfo.actionUrl)
                    } else {
                        Router.navigate("/web/detail") {
                            withString("url", bannerInfo.actionUrl)
                        }
                    }
                }
            }
            // The listener is set again on each emission so it captures the latest plate info.
            // Login is checked when the button is tapped, not when it is bound.
            findViewById<FloatingActionButton>(R.id.post_bt).setOnClick { _ ->
                if (AccountManager.hasToken()) {
                    PostTypeSelectDialog(
                        this@PlateActivity,
                        PlateSnippet(it.id, it.name, it.icon),
                        it.defaultPostTags?.firstOrNull()?.let { item ->
                            TopicVO(item.name, item.id)
                        }
                    ).show()
                } else {
                    Router.navigate("/account/login")
                }
            }
            if (it.navigationData.isNotEmpty()) {
                findViewById<ColorfulConstraintLayout>(R.id.plate_content_layout).setVisible(true)
                findViewById<ColorfulConstraintLayout>(R.id.navigation_layout).setVisible(true)
                navigationItemHolder.bind(NavigationData(navigationData = it.navigationData), it.game)
            } else {
                findViewById<ColorfulConstraintLayout>(R.id.navigation_layout).setVisible(false)
            }
            // A rules link starting with "ltcapp" goes to the in-app router; any other value opens
            // in the web page.
            if (it.moduleRule.isNotEmpty()) {
                findViewById<ColorfulTextView>(R.id.plate_provisions).setVisible(true)
                findViewById<ColorfulTextView>(R.id.plate_provisions).setOnClick { _ ->
                    if (it.moduleRule.startsWith("ltcapp")) {
                        RouteNavigator.navigate(it.moduleRule)
                    } else {
                        Router.navigate("/web/detail") {
                            withString("url", it.moduleRule)
                        }
                    }
                }
            } else {
                findViewById<ColorfulTextView>(R.id.plate_provisions).setVisible(false)
            }
            findViewById<TextView>(R.id.now_add).text = getString(R.string.today_now_add_num, formatCount(it.postNum))
            findViewById<TextView>(R.id.toolbar_title).text = it.name
            val plateBg = findViewById<ImageView>(R.id.plate_bg)
            val headBgImg = it.headBgImg
            // With no header image, the previous image is cleared rather than kept.
            if (headBgImg == null) {
                plateBg.setImageDrawable(null)
            } else {
                val url = headBgImg.toImageUrl()
                // The context is typed Any so the when can test it against Fragment and
                // FragmentActivity. A finishing or destroyed activity yields a null manager, and
                // the chained ?. calls then skip the load.
                val context: Any = plateBg.context
                // Skip loading when the hosting activity is already going away
                val manager: RequestManager? = when (context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                // The blue placeholder shows until the bitmap arrives. PlateBackgroundTarget then
                // sets the image and recolours the toolbar from it.
                manager?.asBitmap()?.load(url)?.apply {
                    placeholder(R.color.rastar_blue)
                    into(PlateBackgroundTarget(R.color.rastar_blue, this@PlateActivity))
                }
            }
            findViewById<ImageView>(R.id.plate_icon).load(
                it.icon,
                R.drawable.default_post_cover,
                roundedCorner = resources.getDimensionPixelSize(R.dimen.plate_icon_radius)
            )
            // Boards of type 6 hide both the follower count and the follow button; handleEvent
            // skips the button for the same type.
            if (it.type == 6) {
                findViewById<TextView>(R.id.follower_num).setVisible(false)
                findViewById<FollowButton>(R.id.focus_bt).setVisible(false)
            } else {
                findViewById<TextView>(R.id.follower_num).text = getString(R.string.text_plate_follower_num, formatCount(it.followerNum))
                findViewById<FollowButton>(R.id.focus_bt).setPlateFollowState(this@PlateActivity.plateId, it.isFollow)
            }
            if (!it.moduleAdminList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.moderator_list_title).text = getString(R.string.plate_moderator)
                findViewById<RecyclerView>(R.id.moderator_list).setVisible(true)
                // At most four moderators are listed; with none, the title switches to the
                // article_moderator string.
                moderatorAdapter.submitList(it.moduleAdminList.take(4))
            } else {
                findViewById<TextView>(R.id.moderator_list_title).text = getString(R.string.article_moderator)
                findViewById<RecyclerView>(R.id.moderator_list).setVisible(false)
            }
            // Every tab starts unchecked. A checked mark appears only after selectTab or a page
            // selection.
            val tabData = ArrayList<TabItem>()
            tabData.addAll(it.tabList.map {
                TabItem(it.filterId, it.name, false)
            })
            tabAdapter.submitList(tabData)
            // Reads the id from the view model, which bindData set from plateId before loading.
            val currPlateId = viewModel.plateId
            val titles = tabData.map { it.name }
            val contents = tabData.map {
                DiscussListFragment.newInstance(
                    currPlateId,
                    it.filterId,
                    sortType
                )
            }
            setupPager(titles, contents)
        })
        // The id must be on the view model before loadPlateDetailInfo runs. The observer is
        // already registered at this point.
        viewModel.plateId = plateId
        viewModel.loadPlateDetailInfo()
    }

    override fun initView() {
        // Reads the extra again with 0 as the fallback, so a missing extra gives 0 here even if
        // something else set the field.
        plateId = intent.getIntExtra("plateId", 0)
    }

    override fun initViews() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        // Must run after initView has set plateId, because the adapter takes the id at
        // construction.
        topAdapter = TopListAdapter(plateId)
        findViewById<View>(R.id.merge_view).setVisible(true)
        // Sizes the status_bar spacer to the real status bar height so the toolbar sits below it.
        findViewById<View>(R.id.status_bar).layoutParams.height = StatusBarUtils.getStatusBarHeight(this@PlateActivity)
        findViewById<View>(R.id.status_bar).requestLayout()
        // The collapsing layout's minimum height equals the toolbar container, so collapsing stops
        // at the toolbar. Before the first layout the height is unknown, so a one-shot listener
        // removes itself and applies it after layout.
        if (findViewById<ConstraintLayout>(R.id.toolbar_container).isLaidOut) {
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout)
                .minimumHeight = findViewById<ConstraintLayout>(R.id.toolbar_container).height
        } else {
            findViewById<ConstraintLayout>(R.id.toolbar_container)
                .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        findViewById<ConstraintLayout>(R.id.toolbar_container).removeOnLayoutChangeListener(this)
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_layout)
                            .minimumHeight = findViewById<ConstraintLayout>(R.id.toolbar_container).height
                    }
                })
        }
        // A double tap on the toolbar expands the app bar again.
        findViewById<ConstraintLayout>(R.id.toolbar_container).setOnClickListener(DoubleClickListener {
            findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
        })
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // Ends the spinner after at most 10000 ms. It can finish sooner through event 49 in
            // handleEvent or through any app bar movement.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
            // Only the fragment on screen reloads. The guard covers pull-to-refresh before the
            // first plateInfo has built any fragments.
            if (fragments.isNotEmpty()) {
                fragments[findViewById<ViewPager>(R.id.plate_pager).currentItem].reloadData()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setDisableContentWhenRefresh(true)
        // The toolbar starts fully transparent while the header is expanded.
        setToolbarAlpha(0f)
        // Any app bar movement ends a running refresh. Refresh stays enabled only at offset 0,
        // when the bar is fully expanded. Alpha is |offset| divided by the header height: with a
        // 300 px header, an offset of -150 gives 0.5.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (findViewById<SmartRefreshLayout>(R.id.refresh_view).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableRefresh(
                Math.abs(verticalOffset) == 0
            )
            setToolbarAlpha(
                Math.abs(verticalOffset).toFloat() / resources.getDimensionPixelSize(R.dimen.bbs_plate_header_height)
            )
        })
        findViewById<ViewPager>(R.id.plate_pager).addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            // Mirrors selectTab's checked-mark update but does not call setCurrentItem, because
            // the page is already selected.
            override fun onPageSelected(position: Int) {
                tabAdapter.items.find { it.checked }?.let {
                    it.checked = false
                }
                tabAdapter.items[position].checked = true
                tabAdapter.notifyDataSetChanged()
            }
        })
        findViewById<TextView>(R.id.sort_bt).setOnClickListener {
            if (sortWindow == null) {
                sortWindow = SortPopupWindow.createPostSortWindow(it) {
                    // Stores the new order, passes it to every existing fragment and relabels the
                    // button. Any value other than "hot" or "time" shows the reply label.
                    sortType = it
                    if (fragments.isNotEmpty()) {
                        fragments.forEach {
                            it.setSortType(sortType)
                        }
                    }
                    findViewById<TextView>(R.id.sort_bt).setText(
                        when (it) {
                            "hot" -> R.string.sort_hot
                            "time" -> R.string.sort_time
                            else -> R.string.sort_reply
                        }
                    )
                }
            } else {
                // Shifts the popup 15 dp to the left of the sort button.
                PopupUtils.showAsDrop(sortWindow!!, it, -this@PlateActivity.dipToPx(15), 0)
            }
        }
        findViewById<RecyclerView>(R.id.moderator_list).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.moderator_list).adapter = moderatorAdapter
        findViewById<RecyclerView>(R.id.top_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.top_list).adapter = topAdapter
        // setupWithViewPager links the tab strip to the pager. The extra listener switches pages
        // without smooth scrolling when a tab is picked.
        findViewById<TabLayout>(R.id.slidingTabs).setupWithViewPager(findViewById<ViewPager>(R.id.plate_pager))
        findViewById<TabLayout>(R.id.slidingTabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.plate_pager).setCurrentItem(tab.position, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        // Binds the holder to navigation_layout; the plateInfo observer calls bind on it.
        navigationItemHolder = NavigationItemHolder(findViewById(R.id.navigation_layout))
    }

    /**
     * Example: with tab 0 checked, tapping tab 2 clears item 0, checks item 2, redraws the whole
     * list and jumps the pager to page 2 without animation.
     */
    private fun selectTab(pos: Int) {
        tabAdapter.items.find { it.checked }?.let {
            it.checked = false
        }
        tabAdapter.items[pos].checked = true
        tabAdapter.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.plate_pager).setCurrentItem(pos, false)
    }

    /**
     * Clearing and refilling the same list keeps fragments matched to the pager by index. A new
     * adapter is installed on every call.
     */
    private fun setupPager(titles: List<String>, contents: List<DiscussListFragment>) {
        fragments.clear()
        fragments.addAll(contents)
        findViewById<ViewPager>(R.id.plate_pager).adapter =
            FragmentPageAdapter(titles.toTypedArray(), supportFragmentManager, fragments, true)
    }

    /**
     * The toolbar background and status bar fade with the given alpha, while the title always
     * stays fully opaque.
     */
    private fun setToolbarAlpha(alpha: Float) {
        findViewById<FrameLayout>(R.id.toolbar).alpha = alpha
        findViewById<View>(R.id.status_bar).alpha = alpha
        findViewById<TextView>(R.id.toolbar_title).alpha = 1f
    }

    /**
     * A follow event counts only when it matches this board's id. The new state is the opposite of
     * body.oldState: it is written into the cached plate info and shown on the button. The button
     * is updated when no info has loaded yet, or when the board is not type 6.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (val body = event.body) {
            is FollowPlateStateEvent -> {
                if (body.plateId == viewModel.plateId) {
                    followChanged = true
                    val info = viewModel.plateInfo.value
                    info?.isFollow = !body.oldState
                    if (info == null || info.type != 6) {
                        findViewById<FollowButton>(R.id.focus_bt)
                            .setPlateFollowState(plateId, !body.oldState)
                    }
                }
            }
            else -> {
                // Event 49 stops a running pull-to-refresh before its 10-second limit.
                if (event.what == 49) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
                }
            }
        }
    }
}
