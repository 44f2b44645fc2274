/*
 * Shows the detail screen for one discussion board: a header with icon, follower and post counts,
 * moderators, pinned posts, an optional banner, navigation links and rules, above a pager of
 * per-tab post lists. `onCreate` reads the board id, `initView` binds views, adapters and
 * listeners, and `bindData` registers an observer on the view model's board info, shows shimmer
 * placeholders and asks the view model to load. Each board-info emission clears the placeholders,
 * refills the header and rebuilds the pager with one `DiscussListFragment` per tab.
 * `discussFragments` and `sortType` are shared by the refresh listener, the sort popup and the
 * pager rebuild, so all three act on the same page set.
 */
package com.galrovio.rastar.ui.discuss

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setViewVisible
import com.galrovio.common.extensions.toAnimationTarget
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
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.PostTags
import com.galrovio.rastar.data.model.TabItem
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.bbs.DiscussListFragment
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.viewmodel.PlateDetailViewModel
import com.galrovio.rastar.viewmodel.TopAndTagListViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.dipToPx
import app.event.MessageEvent
import app.popup.PopupUtils
import app.image.thumb.ThumbnailImageListener
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class PlateDetailFragment : BaseFragment() {
    companion object {
        /**
         * Passes the board id under the "plateId" key, which `onCreate` reads back into `plateId`.
         */
        fun newInstance(plateId: Int): PlateDetailFragment =
                PlateDetailFragment().apply { arguments = Bundle().apply { putInt("plateId", plateId) } }
    }

    /**
     * Can be filled by ARouter injection, but `onCreate` overwrites it from `arguments` whenever
     * arguments exist, defaulting to 0 when the key is absent.
     */
    @Autowired
    @JvmField
    var plateId = 0
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var topAdapter: TopListAdapter
    private lateinit var plateDetailViewModel: PlateDetailViewModel
    private lateinit var platePager: ViewPager
    private lateinit var appbar: AppBarLayout
    private lateinit var sortBt: TextView
    private lateinit var moderatorList: RecyclerView
    private lateinit var moderatorListTitle: TextView
    private lateinit var topList: RecyclerView
    private lateinit var slidingTabs: TabLayout
    private lateinit var plateIcon: ImageView
    private lateinit var followerNumTxt: TextView
    private lateinit var bannerImage: ImageView
    private lateinit var navigationLayout: ConstraintLayout
    private lateinit var plateContentLayout: ColorfulConstraintLayout
    private lateinit var plateProvisions: ColorfulTextView
    private lateinit var nowAdd: TextView
    /**
     * The tab list's click callback only forwards the index; `selectTab` moves the checked mark
     * and the pager.
     */
    private val tabAdapter = TabListAdapter { index, _ ->
        selectTab(index)
    }
    /**
     * Created lazily on the first click of the sort button and reused on later clicks.
     */
    private var sortPopupWindow: PopupWindow? = null
    /**
     * Holds the board's default post tags from the latest board info; it stays null until the
     * first emission.
     */
    var postTags: List<PostTags>? = null
    private lateinit var navigationItemHolder: NavigationItemHolder
    /**
     * Any click in the moderator row opens the full moderator list for the current board,
     * whichever item was tapped.
     */
    private val moderatorListAdapter = ModeratorListAdapter {
        Router.navigate("/bbs/moderator/list") {
            withInt("plateId", plateId)
        }
    }
    /**
     * Starts at "time", is handed to every newly created tab fragment, and changes only through
     * the sort popup.
     */
    var sortType = "time"
        private set
    /**
     * Placeholder animator shared by `showDefaults`, which adds and shows placeholders, and the
     * board-info observer, which removes them.
     */
    private val broccoli: me.samlss.broccoli.Broccoli by lazy { me.samlss.broccoli.Broccoli() }
    /**
     * Kept in the same order as the pager pages, so `platePager.currentItem` indexes the visible
     * tab's fragment.
     */
    private val discussFragments: ArrayList<DiscussListFragment> = arrayListOf()

    /**
     * Relies on `initView` having already set `plateDetailViewModel` and the views. The observer
     * is registered before `loadPlateDetailInfo` is called, so the first result is not missed, and
     * `plateId` is copied into the view model just before the load.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData() {
        // Runs for every emission, so each block below must both show and hide its views;
        // `plateContentLayout` is only ever made visible here, never hidden.
        plateDetailViewModel.plateInfo.observe(this, Observer { plateInfo ->
            broccoli.removeAllPlaceholders()
            postTags = plateInfo.defaultPostTags
            // A null or empty pinned list hides only the list itself, leaving `plateContentLayout`
            // as earlier steps set it.
            if (!plateInfo.topList.isNullOrEmpty()) {
                plateContentLayout.setViewVisible(true)
                topAdapter.submitList(plateInfo.topList)
                topList.setViewVisible(true)
            } else {
                topList.setViewVisible(false)
            }
            // Only the first banner entry is used. A null list and an empty list both hide the
            // banner image.
            plateInfo.bannerInfos?.let {
                if (it.isNotEmpty()) {
                    plateContentLayout.setViewVisible(true)
                    bannerImage.setViewVisible(true)
                    val bannerInfo = it[0]
                    val picUrl = bannerInfo.picUrl
                    // A 10dp corner radius in pixels; it picks the crop transform below.
                    val roundedCorner = bannerImage.context.dipToPx(10)
                    val block: (RequestBuilder<Drawable>) -> Unit = {}
                    // A null URL clears the image but still attaches the click handler below.
                    if (picUrl == null) {
                        bannerImage.setImageDrawable(null)
                    } else {
                        val realUrl = Ref.ObjectRef<String>()
                        realUrl.element = picUrl
                        realUrl.element = picUrl.toImageUrl()
                        val uri = Uri.parse(realUrl.element)
                        val queryParameterNames = uri.queryParameterNames
                        if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
                        }
                        // `FragmentActivity` is tested before the broader `Context` case, so a
                        // finishing or destroyed activity yields no manager and no load starts.
                        val manager: RequestManager? = when (val context: Any = bannerImage.context) {
                            is Fragment -> Glide.with(context)
                            is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) {
                                Glide.with(context)
                            } else {
                                null
                            }
                            is Context -> Glide.with(context)
                            else -> null
                        }
                        if (manager != null) {
                            val request = manager.load(realUrl.element)
                            // For example, a radius of 0 gives `CenterCrop` only, 30 gives
                            // `CenterCrop` plus 30px `RoundedCorners`, -1 gives `CircleCrop`, and
                            // any other negative value leaves no transform.
                            if (roundedCorner == 0) {
                                request.transform(CenterCrop())
                            } else if (roundedCorner > 0) {
                                request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                            } else if (roundedCorner == -1) {
                                request.transform(CircleCrop())
                            }
                            // The listener gets the same radius and the `Ref` holding the resolved
                            // URL, plus the no-op `block`; -1 is passed where the icon load below
                            // passes its placeholder resource.
                            request.listener(ThumbnailImageListener(bannerImage, -1, null, roundedCorner, realUrl, block, bannerImage))
                            block(request)
                            request.into(bannerImage)
                        }
                    }
                    bannerImage.onClick {
                        AnalyticsTracker.trackBoardBannerClick(plateInfo.id, bannerInfo.title)
                        // Action URLs starting with "ltcapp" go through `RouteNavigator`; anything
                        // else opens in the in-app web page. The click is tracked first, with the
                        // board id and banner title.
                        if (bannerInfo.actionUrl.startsWith("ltcapp")) {
                            RouteNavigator.navigate(bannerInfo.actionUrl)
                        } else {
                            Router.navigate("/web/detail") {
                                withString("url", bannerInfo.actionUrl)
                            }
                        }

                    }
                } else {
                    bannerImage.setViewVisible(false)
                }
            } ?: bannerImage.setViewVisible(false)

            // The holder receives the navigation entries wrapped in `NavigationData` together with
            // the board's game.
            if (plateInfo.navigationData.isNotEmpty()) {
                plateContentLayout.setViewVisible(true)
                navigationLayout.setViewVisible(true)
                navigationItemHolder.bind(NavigationData(navigationData = plateInfo.navigationData), plateInfo.game)
            } else {
                navigationLayout.setViewVisible(false)
            }

            // The rule text is treated as a link and uses the same "ltcapp" or web routing as the
            // banner.
            if (plateInfo.moduleRule.isNotEmpty()) {
                plateProvisions.setViewVisible(true)
                plateProvisions.onClick {
                    if (plateInfo.moduleRule.startsWith("ltcapp")) {
                        RouteNavigator.navigate(plateInfo.moduleRule)
                    } else {
                        Router.navigate("/web/detail") {
                            withString("url", plateInfo.moduleRule)
                        }
                    }
                }
            } else {
                plateProvisions.setViewVisible(false)
            }
            // Replaces the placeholder count set by `showDefaults` with the board's post count.
            nowAdd.text = getString(R.string.today_now_add_num, formatCount(plateInfo.postNum))
            val icon = plateInfo.icon
            // Read from a dimension resource, so the same 0, positive or -1 branching as the
            // banner picks the icon's transform.
            val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.plate_icon_radius)
            val block: (RequestBuilder<Drawable>) -> Unit = {}
            if (icon == null) {
                plateIcon.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = icon
                realUrl.element = icon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
                }
                val manager: RequestManager? = when (val context: Any = plateIcon.context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) {
                        Glide.with(context)
                    } else {
                        null
                    }
                    is Context -> Glide.with(context)
                    else -> null
                }
                if (manager != null) {
                    val request = manager.load(realUrl.element)
                    // Shown while loading, and also handed to the listener.
                    request.placeholder(R.drawable.plate_icon_placeholder)
                    if (dimensionPixelSize == 0) {
                        request.transform(CenterCrop())
                    } else if (dimensionPixelSize > 0) {
                        request.transform(CenterCrop(), RoundedCorners(dimensionPixelSize))
                    } else if (dimensionPixelSize == -1) {
                        request.transform(CircleCrop())
                    }
                    request.listener(ThumbnailImageListener(plateIcon, R.drawable.plate_icon_placeholder, null,
                            dimensionPixelSize, realUrl, block, plateIcon))
                    block(request)
                    request.into(plateIcon)
                }
            }
            // Formats the follower count followed by the literal suffix, unlike the resource
            // string used in `showDefaults`.
            followerNumTxt.text = "${formatCount(plateInfo.followerNum)} 关注"
            val moderatorList = plateInfo.moduleAdminList
            // With no moderators the title switches to the `article_moderator` text and the row is
            // hidden. Otherwise at most the first four are shown.
            if (moderatorList.isNullOrEmpty()) {
                moderatorListTitle.text = getString(R.string.article_moderator)
                this.moderatorList.setViewVisible(false)
            } else {
                moderatorListTitle.text = getString(R.string.plate_moderator)
                this.moderatorList.setViewVisible(true)
                moderatorListAdapter.submitList(moderatorList.take(4))
            }
            // For board id 12 the key is "plate_12". The community-show event is sent only when
            // `isFirstTodayVisit` reports true for that key.
            val tabViewKey = String.format("plate_%d", plateInfo.id)
            if (isFirstTodayVisit(tabViewKey)) {
                AnalyticsTracker.trackCommunityShow(plateInfo.name, AccountManager.hasToken())
            }

            // Every tab starts unchecked. A tab gets its mark only through `selectTab` or a pager
            // page change.
            val tabTitleList = mutableListOf<TabItem>()
            tabTitleList.addAll(plateInfo.tabList.map { tabInfo ->
                TabItem(tabInfo.filterId, tabInfo.name, false)
            })

            tabAdapter.submitList(tabTitleList)

            // Each tab fragment is built with the view model's board id, that tab's filter id and
            // the current `sortType`, in tab order.
            val currentPlateId = plateDetailViewModel.plateId
            setPageAdapter(tabTitleList.map { it.name },
                    tabTitleList.map { DiscussListFragment.newInstance(currentPlateId, it.filterId, sortType) })
        })
        // Placeholder values appear right away and stay until the first board info arrives.
        showDefaults()
        plateDetailViewModel.plateId = plateId
        plateDetailViewModel.loadPlateDetailInfo()
    }

    /**
     * Fills the header with placeholder texts and the default icon, then animates them with
     * `broccoli` until the observer calls `removeAllPlaceholders`.
     */
    fun showDefaults() {
        moderatorListTitle.text = "暂无版主"
        followerNumTxt.text = getString(R.string.text_plate_follower_num, formatCount(99999))
        nowAdd.text = getString(R.string.today_now_add_num, formatCount(99999))
        plateIcon.setImageResource(R.drawable.app_info_default_icon)
        broccoli.addPlaceholders(moderatorListTitle.toAnimationTarget(),
                followerNumTxt.toAnimationTarget(), nowAdd.toAnimationTarget(),
                plateIcon.toAnimationTarget())
        broccoli.show()
    }

    /**
     * Replaces the shared list rather than reassigning it, so the refresh and sort listeners see
     * the new fragments. A fresh adapter is set on every emission.
     */
    private fun setPageAdapter(titles: List<String>, fragments: List<DiscussListFragment>) {
        discussFragments.clear()
        discussFragments.addAll(fragments)
        platePager.adapter = FragmentPageAdapter(titles.toTypedArray(), childFragmentManager, discussFragments, false)
    }

    /**
     * Clears the previously checked tab, if any, before checking `index`, so at most one tab is
     * checked. `setCurrentItem` with `false` switches pages without animation.
     */
    private fun selectTab(index: Int) {
        tabAdapter.items.firstOrNull { it.checked }?.apply {
            checked = false
        }
        tabAdapter.items[index].checked = true
        tabAdapter.notifyDataSetChanged()
        platePager.setCurrentItem(index, false)
    }

    /**
     * Must run before `bindData`, which uses the view model and views set here. `topAdapter`
     * captures `plateId` at this point.
     */
    override fun initView(view: View) {
        plateDetailViewModel = ViewModelProvider(this).get(PlateDetailViewModel::class.java)
        val topAndTagListViewModel = ViewModelProvider(this).get(TopAndTagListViewModel::class.java)
        topAdapter = TopListAdapter(plateId)
        refreshView = view.findViewById(R.id.refreshView)
        platePager = view.findViewById(R.id.platePager)
        appbar = view.findViewById(R.id.rootAppBarLayout)
        sortBt = view.findViewById(R.id.sortBt)
        moderatorList = view.findViewById(R.id.moderatorList)
        moderatorListTitle = view.findViewById(R.id.moderatorListTitle)
        topList = view.findViewById(R.id.topList)
        slidingTabs = view.findViewById(R.id.sliding_tabs)
        plateIcon = view.findViewById(R.id.plateIcon)
        followerNumTxt = view.findViewById(R.id.followerNumTxt)
        bannerImage = view.findViewById(R.id.banner_image)
        navigationLayout = view.findViewById(R.id.navigation_layout)
        plateContentLayout = view.findViewById(R.id.plate_content_layout)
        plateProvisions = view.findViewById(R.id.plate_provisions)
        nowAdd = view.findViewById(R.id.today_now_add_info)

        // Pull-to-refresh reloads only the visible tab's fragment, and only once the pager has
        // pages.
        refreshView.setOnRefreshListener {
            // Schedules the refresh to end after 10000 ms at most. Event 49 or an app-bar offset
            // change can end it sooner.
            refreshView.finishRefresh(10000)
            if (discussFragments.isNotEmpty())
                discussFragments[platePager.currentItem].reloadData()
        }
        refreshView.setDisableContentWhenRefresh(true)
        // Any app-bar movement ends an active refresh, and pulling to refresh is allowed only
        // while the offset is 0.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }
            refreshView.setEnableRefresh(abs(verticalOffset) == 0)
        })
        // Keeps the tab list's checked mark in step when the page changes by swiping, mirroring
        // `selectTab` without moving the pager.
        platePager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabAdapter.items.firstOrNull { it.checked }?.apply {
                    checked = false
                }
                tabAdapter.items[position].checked = true
                tabAdapter.notifyDataSetChanged()
            }
        })
        // The first click only creates the window. Only later clicks show it, with `showAsDrop`
        // shifting it 15dp to the left.
        sortBt.setOnClickListener { view ->
            if (sortPopupWindow == null) {
                // A chosen sort is stored in `sortType` and pushed to every existing tab fragment,
                // so pages keep the same order.
                sortPopupWindow = SortPopupWindow.createPostSortWindow(view) {
                    sortType = it

                    if (discussFragments.isNotEmpty()) {
                        for (item in discussFragments) {
                            item.setSortType(sortType)
                        }
                    }

                    // "hot" and "time" get their own labels; any other value shows the reply-sort
                    // label.
                    sortBt.setText(if ("hot" == it) {
                        R.string.sort_hot
                    } else if ("time" == it) {
                        R.string.sort_time
                    } else {
                        R.string.sort_reply
                    })
                }
            } else {
                sortPopupWindow?.let {
                    PopupUtils.showAsDrop(it, view, -(sortBt.context.dipToPx(15)), 0)
                }

            }
        }

        // Moderators scroll horizontally; pinned posts use a vertical list.
        moderatorList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        moderatorList.adapter = moderatorListAdapter
        topList.layoutManager = LinearLayoutManager(activity)
        topList.adapter = topAdapter

        // Links `TabLayout` titles to the pager adapter's pages. Tab selections also jump to the
        // page without animation.
        slidingTabs.setupWithViewPager(platePager)
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                platePager.setCurrentItem(tab.position, false)
            }
        })
        navigationItemHolder = NavigationItemHolder(navigationLayout)
    }

    /**
     * A message with `what` equal to 49 ends the pull-to-refresh; other messages are left to the
     * base class.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            49 -> {
                refreshView.finishRefresh()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_plate_detail

    /**
     * Arguments are read here, before `initView` builds `topAdapter` from `plateId`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            plateId = getInt("plateId", 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
