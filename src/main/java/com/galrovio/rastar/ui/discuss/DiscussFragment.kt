/*
 * Shows the user's followed discussion plates as tabs over a ViewPager, with one
 * PlateDetailFragment per plate and a background image that follows the selected page. The view
 * model's navigation list is observed in bindViews, reordered by a locally stored plate order, and
 * copied into parallel lists of snippets and background URLs. setupPages then builds the adapter
 * and picks the page. A plate id asked for before the list arrives is kept in pendingPlateId and
 * applied when the list is built. Message events, user info changes and onResume trigger reloads
 * of the plate list. On a first visit a guidance overlay is inflated.
 */
package com.galrovio.rastar.ui.discuss

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.image.transform.toImageUrl
import app.net.result.page.Page
import app.tracking.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.common.view.widget.ColorfulLinerLayout
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.PostTags
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.rastar.viewmodel.TopAndTagListViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class DiscussFragment : BaseFragment() {

    companion object {

    }

    /**
     * Passes the reload to the page now shown; the guard keeps currentItem from indexing an empty
     * list before any pages exist.
     */
    override fun reloadData() {
        if (plateFragments.isNotEmpty()) {
            plateFragments[discussPager.currentItem].reloadData()
        }
    }

    /**
     * Strips brackets and spaces, then splits on commas, so a stored "[3, 1, 7]" becomes [3, 1,
     * 7]; any entry that is not an integer, as in "[3, x]", makes the whole parse fail and returns
     * an empty list, meaning the default order.
     */
    private fun loadPlateOrder(): List<Int> {
        val orderString = StorageManager.get("plate_order", "")
        if (orderString.isNotEmpty()) {
            try {
                return orderString.replace("[", "").replace("]", "").replace(" ", "")
                    .split(",")
                    .map { it.toInt() }
            } catch (e: Exception) {
            }
        }
        return emptyList()
    }

    private fun updateBackground() {
        // An index past the URL list uses the bottom default image, while an empty URL uses the
        // homepage default. Glide is bound to this fragment, so the load follows its lifecycle.
        // Only a load still running is cancelled; a finished one's bitmap may still be shown.
        bgTarget?.takeIf { it.request?.isComplete == false }?.let { Glide.with(this@DiscussFragment).clear(it) }
        // Dropped even when the load finished, so a later call never clears a target from an
        // earlier page.
        bgTarget = null
        if (bgImageUrls.isEmpty() || discussPager.currentItem >= bgImageUrls.size) {
            bgView.setImageResource(R.mipmap.bg_discuss_bottom)
        } else {
            bgImageUrls[discussPager.currentItem].apply {
                if (isEmpty()) {
                    bgView.setImageResource(R.mipmap.homepage_discuss_bg)
                } else {
                    bgTarget = Glide.with(this@DiscussFragment)
                        .asBitmap()
                        .load(toImageUrl())
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Set only when the bitmap arrives; an unfinished load for the
                                // previous page was cleared above, so its result cannot replace
                                // this page's image.
                                bgView.setImageBitmap(resource)
                            }
                        })
                }
            }
        }
    }

    /**
     * Target of the running background load, kept so the next page change can cancel it.
     */
    private var bgTarget: CustomTarget<Bitmap>? = null
    private lateinit var bgView: ImageView
    private lateinit var statusBarView: View
    private lateinit var slidingTabs: TabLayout
    private lateinit var searchView: ColorfulLinerLayout
    private lateinit var followingEntry: ImageView
    private lateinit var discussPager: ViewPager
    private lateinit var tabsSettingView: ImageView
    /**
     * Last page the user selected; a rebuilt list opens at this same index, not at the same plate,
     * unless a pending plate id matches.
     */
    private var selectedIndex = 0

    private lateinit var postButton: FloatingActionButton

    private val topListViewModel: TopAndTagListViewModel by lazy {
        ViewModelProvider(this)[TopAndTagListViewModel::class.java]
    }

    /**
     * Pages in display order; the adapter is given this list, so its order must match
     * plateSnippets and bgImageUrls index by index.
     */
    private val plateFragments: ArrayList<PlateDetailFragment> = arrayListOf()
    /**
     * Cache by plate id, so a plate keeps its fragment across list reloads; it is not cleared when
     * the list becomes empty.
     */
    private val plateFragmentMap: HashMap<Int, PlateDetailFragment> = hashMapOf()
    private val plateSnippets: ArrayList<PlateSnippet> = arrayListOf()
    private val bgImageUrls: ArrayList<String> = arrayListOf()

    /**
     * Loads when nothing has been loaded yet (items null or empty) or when a refresh was put off
     * while guidance was shown.
     */
    override fun onResume() {
        super.onResume()
        if (topListViewModel.navigationPages.items?.isEmpty() != false || pendingRefresh) {
            pendingRefresh = false
            topListViewModel.loadFollowPlateList()
        }
    }

    /**
     * Set by event 32 while guidanceShown is true, so the reload runs at the next onResume
     * instead.
     */
    private var pendingRefresh = false
    private var guidanceShown = false

    /**
     * Plate id to open once pages exist; 0 means none, and it is reset to 0 once a page with that
     * id is found.
     */
    private var pendingPlateId: Int = 0

    /**
     * Before the pages are built the id is only stored for the observer to use; afterwards a
     * linear search selects it, and an id not in the list leaves the page unchanged.
     */
    fun selectPlate(plateId: Int) {
        if (plateSnippets.isEmpty() || plateFragments.isEmpty()) {
            pendingPlateId = plateId
            return
        }
        for (i in plateSnippets.indices) {
            if (plateId == plateSnippets[i].id) {
                discussPager.currentItem = i
                break
            }
        }
    }

    /**
     * Each guide listener hides the overlay and stores the flag that stops bindViews from
     * inflating it again.
     */
    class GuideDismissClickListener(val stub: ViewStub) : View.OnClickListener {
        override fun onClick(it: View?) {
            stub.visibility = View.GONE
            StorageManager.putObject("show_discuss_guidance", true)
        }
    }

    /**
     * Like the dismiss listener but opens plate management first.
     */
    class GuideManageClickListener(val stub: ViewStub) : View.OnClickListener {
        override fun onClick(it: View?) {
            Router.navigate("/bbs/plate/manage")
            stub.visibility = View.GONE
            StorageManager.putObject("show_discuss_guidance", true)
        }
    }

    class GuideManageButtonClickListener(val stub: ViewStub) : View.OnClickListener {
        override fun onClick(it: View?) {
            Router.navigate("/bbs/plate/manage")
            stub.visibility = View.GONE
            StorageManager.putObject("show_discuss_guidance", true)
        }
    }

    override fun bindViews(view: View) {
        // Defaults to false, so the guide is shown until one of the guide listeners stores true.
        val showDiscussGuidance = StorageManager.get("show_discuss_guidance", false)
        if (!showDiscussGuidance) {
            val guidanceViewStub = view.findViewById<ViewStub>(R.id.guidance_view_stub)
            guidanceViewStub.inflate()
            // Sizes the guide's top view to the status bar height, falling back to 60 when the
            // fragment has no context.
            view.findViewById<View>(R.id.top_view).apply {
                (layoutParams as ConstraintLayout.LayoutParams).height =
                    this@DiscussFragment.context?.let { StatusBarUtils.getStatusBarHeight(it) }
                        ?: 60
                requestLayout()
            }

            view.findViewById<ColorfulTextView>(R.id.skip).setOnClickListener(
                GuideDismissClickListener(guidanceViewStub)
            )
            view.findViewById<ColorfulTextView>(R.id.manage_tab).setOnClickListener(
                GuideManageClickListener(guidanceViewStub)
            )
            view.findViewById<View>(R.id.preview_setting_button)
                .setOnClickListener(
                    GuideManageButtonClickListener(guidanceViewStub)
                )
            view.findViewById<LottieAnimationView>(R.id.anim_view).apply {
                imageAssetsFolder = "discuss_guide/"
                setAnimation("json/guiding.json")
                // -1 is Lottie's infinite repeat, so the guide animation loops until the overlay
                // is hidden.
                repeatCount = -1
                playAnimation()
            }
        }
        // The "index" argument is used as a plate id to preselect, not as a page position.
        arguments?.getInt("index")?.let { index ->
            if (index != pendingPlateId) {
                pendingPlateId = index
            }
        }
        guidanceShown = false
        bgView = view.findViewById(R.id.bg_view)
        statusBarView = view.findViewById<View>(R.id.status_bar_view)
        statusBarView.apply {
            (layoutParams as ConstraintLayout.LayoutParams).height =
                this@DiscussFragment.context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 60
            requestLayout()
        }
        tabsSettingView = view.findViewById(R.id.tabs_setting)
        discussPager = view.findViewById(R.id.discuss_page_view)
        slidingTabs = view.findViewById(R.id.sliding_tabs_discuss)
        slidingTabs.setupWithViewPager(discussPager)

        // An empty list clears the page state and sets an empty adapter; otherwise the list is
        // reordered, and a plate matching pendingPlateId overrides selectedIndex, e.g. pending id
        // 7 at ordered position 2 opens page 2 and resets the pending id.
        topListViewModel.navigationPages.observe(this) { list ->
            if (list.isEmpty()) {
                plateFragments.clear()
                plateSnippets.clear()
                bgImageUrls.clear()
                discussPager.adapter =
                    FragmentPageAdapter(emptyArray(), childFragmentManager, plateFragments, true)
                return@observe
            }
            val orderedList = orderNavigation(list)
            var pageIndex = selectedIndex
            plateSnippets.clear()
            bgImageUrls.clear()
            orderedList.forEachIndexed { index, nav ->
                plateSnippets.add(PlateSnippet(nav.id, nav.name, nav.icon))
                bgImageUrls.add(nav.bgImage)
                if (nav.id == pendingPlateId) {
                    pendingPlateId = 0
                    pageIndex = index
                }
            }
            setupPages(
                orderedList.map { it.name },
                orderedList.map {
                    // Reuses the cached fragment for this plate or creates and caches one, so the
                    // non-null assertion below always finds an entry.
                    val fragment = plateFragmentMap[it.id]
                    if (fragment == null) {
                        plateFragmentMap[it.id] = PlateDetailFragment.newInstance(it.id)
                    }
                    plateFragmentMap[it.id]!!
                },
                pageIndex
            )
        }
        searchView = view.findViewById(R.id.search_view)
        followingEntry = view.findViewById(R.id.following_entry)
        searchView.setOnClick {
            Router.navigate("/main/search")
        }
        followingEntry.setOnClick {
            AnalyticsTracker.trackBoardAttentionClick()
            Router.navigate("/bbs/following")
        }

        // A change of user info reloads plates only when no list has been loaded yet.
        GlobalDataSource.userInfo.observe(this@DiscussFragment, Observer<UserInfo> {
            if (topListViewModel.navigationPages.items?.isEmpty() != false) {
                topListViewModel.loadFollowPlateList()
            }
        })
        // Keeps selectedIndex and the background in step with swipes; the plate id falls back to 0
        // when currentItem is outside the snippet list.
        discussPager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectedIndex = position
                onTabSelected(plateSnippets.takeIf {
                    it.isNotEmpty() && discussPager.currentItem < it.size
                }?.get(discussPager.currentItem)?.id ?: 0)
                updateBackground()
            }
        })
        tabsSettingView.setOnClick {
            Router.navigate("/bbs/plate/manage")
        }
        postButton = view.findViewById(R.id.post_button)
        // Without a token this goes to login; otherwise the dialog gets the current plate's
        // snippet and, as topic, the first post tag of the current page's fragment, or null when
        // it has no tags.
        postButton.setOnClick {
            if (AccountManager.hasToken()) {
                activity?.let {
                    val plateSnip: PlateSnippet? =
                        plateSnippets.takeIf {
                            it.size > discussPager.currentItem
                        }?.get(discussPager.currentItem)
                    val topicVO: TopicVO? =
                        plateFragments.takeIf {
                            it.size > discussPager.currentItem
                        }?.get(discussPager.currentItem)
                            ?.postTags
                            .takeIf {
                                !it.isNullOrEmpty()
                            }?.let {
                                val tag: PostTags? = plateFragments.takeIf {
                                    it.size > discussPager.currentItem
                                }?.get(discussPager.currentItem)
                                    ?.postTags?.get(0)
                                tag?.let { TopicVO(it.name, it.id) }
                            }

                    PostTypeSelectDialog(it, plateSnip, topicVO).show()
                }
            } else
                Router.navigate("/account/login")
        }
    }

    /**
     * Replaces the page list, then sets a new adapter before selecting the page; the background is
     * refreshed directly because onPageSelected may not fire when the chosen item does not change.
     */
    private fun setupPages(
        titles: List<String>,
        groups: List<PlateDetailFragment>,
        count: Int
    ) {
        plateFragments.clear()
        plateFragments.addAll(groups)
        discussPager.adapter =
            FragmentPageAdapter(
                titles.toTypedArray(),
                childFragmentManager,
                plateFragments, true
            )
        discussPager.setCurrentItem(count)
        updateBackground()
    }

    /**
     * Event 61 installs a game only while this fragment is resumed; 35 clears the list first when
     * its Boolean body is false, then reloads; 32 reloads now or defers to onResume while guidance
     * is shown.
     */
    override fun handleEvent(messageEvent: MessageEvent) {
        when (messageEvent.what) {
            61 -> {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    GameManager2.installGame(messageEvent.body as Int)
                }
            }
            35 -> {
                val b = messageEvent.body as Boolean
                if (!b) {
                    topListViewModel.navigationPages.replaceData(emptyList(), true)
                }
                topListViewModel.loadFollowPlateList()
            }
            32 -> {
                if (guidanceShown) {
                    pendingRefresh = true
                } else {
                    topListViewModel.loadFollowPlateList()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_discuss

    private fun onTabSelected(plateId: Int) {

    }

    /**
     * Stored ids come first in stored order, then the remaining plates in their original order;
     * with original [1, 2, 3, 4] and stored [3, 9, 1] the result is [3, 1, 2, 4], as 9 has no
     * match and is dropped.
     */
    private fun orderNavigation(original: List<NavigationData>): List<NavigationData> {
        if (original.isNotEmpty()) {
            val orderedData = loadPlateOrder()
            if (orderedData.isNotEmpty()) {
                val unorderedList = original.filter {
                    !orderedData.contains(it.id)
                }
                val orderedList = orderedData.mapNotNull { id ->
                    original.find { it.id == id }
                }
                return orderedList.toMutableList().also {
                    if (unorderedList.isNotEmpty()) {
                        it.addAll(unorderedList)
                    }
                }.toList()
            }
        }
        return original
    }
}
