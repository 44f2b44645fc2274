/*
 * Shows a member-level screen made of a snapping carousel of level cards, a grid of rights,
 * limited game rights, life rights and one banner. initView binds the views and sets up each list,
 * and bindData then observes MemberCenterViewModel and GlobalDataSource and starts the first load
 * through reloadData. Each LiveData emission feeds one adapter or text. currentLevel is the shared
 * state: it starts from the user's level, changes when the carousel snaps to another card, and is
 * read by the rights title and the rights adapter. Game-rights loads read the user's level from
 * userInfo instead. Pull-to-refresh and a level change in userInfo both lead back to
 * loadMemberData.
 */
package com.galrovio.rastar.ui.members

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.bindAdapter
import com.galrovio.common.extensions.bindDefault
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.update
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.GridSpaceItemDecoration
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameRightsAdapter
import com.galrovio.rastar.adapter.LifeRightsAdapter
import com.galrovio.rastar.adapter.MemberLevelAdapter
import com.galrovio.rastar.adapter.MemberRightsAdapter
import com.galrovio.rastar.data.router.RouterPath
import com.galrovio.rastar.extensions.reloadImage
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.ui.dialog.MemberUpgradeAnimWindow
import com.galrovio.rastar.viewmodel.MemberCenterViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.context.StatusBarUtils
import app.context.DimensionUtils.dipToPx as dpToPx
import app.context.fromHtml
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

class MemberCenterFragment : BaseFragment() {
    /**
     * Level whose rights are shown; it can differ from the user's real level once the carousel has
     * been snapped to another card.
     */
    private var currentLevel: Int = 0

    override fun getLayoutId() = R.layout.fragment_member_center

    private val memberAdapter by lazy { MemberLevelAdapter() }
    private val memberRightsAdapter by lazy { MemberRightsAdapter() }


    /**
     * The adapter only reports the tapped right's id; the outcome comes back through
     * viewModel.receiveState, which marks the item received.
     */
    private val gameRightsAdapter by lazy {
        GameRightsAdapter { id ->
            viewModel.receiveGameRight(id)
        }
    }
    private val lifeRightsAdapter by lazy { LifeRightsAdapter() }
    /**
     * Lazy because resources are only available once the fragment is attached; indexed by level in
     * updateRightsTitle.
     */
    private val levelStrArray by lazy { resources.getStringArray(R.array.member_level_names) }


    private val viewModel: MemberCenterViewModel by viewModels()

    companion object {}

    override fun bindData() {
        super.bindData()

        observeLoading(viewModel)

        // Seeds the selected level before any observer runs, so the first memberLevels emission
        // scrolls to and titles the user's own level; 0 when no user info is loaded.
        currentLevel = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0

        // Reloads only when the emitted level differs from currentLevel. Because snapping the
        // carousel also changes currentLevel, a later emission can trigger a reload even when the
        // user's level is unchanged.
        GlobalDataSource.userInfo.observe(this, {
            if (it != null && currentLevel != it.memberLevel?.level) {
                loadMemberData()
            }
        })

        // The upgrade animation needs a created view. Before that, pendingAnimation is set and
        // onResume plays the animation later.
        viewModel.memberLevels.observe(this) { memberLevels ->
            if (isViewCreated()) {
                showUpgradeAnimation()
            } else {
                pendingAnimation = true
            }

            // Ends the pull-to-refresh indicator that the refresh listener scheduled to close
            // after 10000 ms.
            smartRefreshLayout.finishRefresh()
            memberAdapter.submitList(memberLevels.memberLevelList)
            memberRightsAdapter.submitRights(memberLevels.rightsList, currentLevel)
            updateRightsTitle()
            // Assumes card positions line up with level numbers, so level 2 scrolls to the third
            // card.
            memberLevelRcv.scrollToPosition(currentLevel)
        }

        // Placeholder count shown until material data with a matching item arrives.
        lifeRightsSubtitle.text = getString(R.string.life_rights_subtitle, "0")
        GlobalDataSource.material
            .observe(this) {
                if (it == null) {
                    return@observe
                }

                // Only the item whose itemId is 5 supplies the count; if none matches, the text
                // keeps its previous value.
                val coin = it.find { item ->
                    item.itemId == 5
                }

                if (coin != null) {
                    lifeRightsSubtitle.text =
                        getString(R.string.life_rights_subtitle, coin.num.toString())
                }
            }

        viewModel.limitedGameRights.observe(this) {
            // Shadows the field: the game rights are filtered by the user's real level, not by the
            // carousel selection.
            val currentLevel = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
            gameRightsAdapter.submitChildList(it, currentLevel)
            requireView().findViewById<TextView>(R.id.game_rights_all).text =
                getString(R.string.game_rights_all, it.size).fromHtml()
        }

        viewModel.lifeRights.observe(this) {
            lifeRightsAdapter.submitList(it)
            lifeRightsAdapter.setFooterState(32)
        }

        viewModel.receiveState.observe(this) {

            // On success obj must be the Int right id; on any other state obj must be the String
            // message. A different type makes the cast throw.
            if (State.SUCCESS == it.state) {
                val id = it.obj as Int
                val item = gameRightsAdapter.items.find { item ->
                    item.id == id
                }

                if (item != null) {
                    // The position is looked up before the flag is set so that only the changed
                    // row is redrawn; the dialog then shows the item name and the returned result.
                    val position = gameRightsAdapter.items.indexOf(item)
                    item.received = true
                    gameRightsAdapter.notifyItemChanged(position)
                    context?.let { ctx -> DialogUtils.showReceivePackageDialog(ctx, item.name, it.result) }
                }
            } else {
                context?.let { ctx ->
                    DialogUtils.showAppAlertDialog(
                        ctx,
                        getString(R.string.title_dialog_alert),
                        it.obj as String,
                        getString(R.string.label_confirm),
                        cancelable = false
                    )
                }
            }
        }

        viewModel.banner.observe(this) {
            // Passes whether any banner exists to the view's update extension, before the first
            // entry is used.
            requireView()
                .findViewById<ImageView>(R.id.banner_im)
                .update(it.bannerInfos.isNotEmpty())

            if (it.bannerInfos.isNotEmpty()) {
                // Only the first banner is displayed and bound to the click handler.
                val item = it.bannerInfos[0]
                // banner
                run {
                    val view = requireView().findViewById<ImageView>(R.id.banner_im)
                    val path = item.picUrl
                    val radius = resources.getDimensionPixelSize(R.dimen.dp16)
                    // Empty options block; it is still applied to the first request and handed to
                    // reloadImage for the retry.
                    val options: RequestBuilder<Drawable>.() -> Unit = {}

                    if (path == null) {
                        view.setImageDrawable(null)
                        return@run
                    }

                    // toImageUrl's result is cast to String, so a non-String result throws before
                    // any load starts.
                    val realUrl: Any? = path.toImageUrl()
                    val uri = Uri.parse(realUrl as String)
                    val list = uri.queryParameterNames
                    if (list != null && list.isNotEmpty()) {

                    }

                    // Only load when the host is still usable
                    val viewContext: Any? = view.context
                    var manager: RequestManager? = null
                    if (viewContext is Fragment) {
                        manager = Glide.with(viewContext)
                    } else if (viewContext is FragmentActivity) {
                        // A finishing or destroyed activity leaves manager null, so the load is
                        // skipped entirely.
                        if (!viewContext.isFinishing && !viewContext.isDestroyed) {
                            manager = Glide.with(viewContext)
                        }
                    } else if (viewContext is Context) {
                        manager = Glide.with(viewContext)
                    }

                    val builder = manager?.load(realUrl)
                    if (builder != null) {
                        // dp16 resolves to a positive pixel size, so the CenterCrop plus
                        // RoundedCorners branch is taken here.
                        if (radius == 0) {
                            builder.transform(CenterCrop())
                        } else if (radius > 0) {
                            builder.transform(CenterCrop(), RoundedCorners(radius))
                        } else if (radius == -1) {
                            builder.transform(CircleCrop())
                        }

                        // On failure, retry with the JPG-formatted URL
                        builder.listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (realUrl is String) {
                                    // Appends the suffix to the URL, so "…/a.png" becomes
                                    // "…/a.png/format,jpg", and reloads it with the same radius
                                    // into the same view.
                                    val jpgUrl = String.format("%s%s", realUrl, "/format,jpg")
                                    reloadImage(
                                        jpgUrl,
                                        -1,
                                        radius,
                                        null,
                                        options,
                                        view
                                    )
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target after the retry has been started.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves setting the drawable to Glide's target.
                                return false
                            }
                        })
                        options(builder)
                        builder.into(view)
                    }
                }
                // banner
                requireView().findViewById<ImageView>(R.id.banner_im).onClick {
                    // The ENDPOINT prefix is checked first and goes to in-app routing. Other https
                    // links open in the web page route, and anything else is only logged.
                    if (item.actionUrl.startsWith(RouterPath.ENDPOINT)) {
                        RouteNavigator.navigate(item.actionUrl)
                    } else if (item.actionUrl.startsWith("https")) {
                        Router.navigate("/web/detail") {
                            withString("url", item.actionUrl)
                        }
                    } else {
                        Slog.error("url wrong!${item.actionUrl}")
                    }
                }
            }
        }

        // First load after all observers are attached, so none of the results is missed.
        reloadData()
    }

    override fun reloadData() {
        super.reloadData()
        // Member data is requested first, and then the global user and material data, whose
        // emissions update the level check and the coin subtitle.
        loadMemberData()
        GlobalDataSource.loadIfLoggedIn()
    }

    /**
     * Counts the rights whose activeLevel includes the selected level. For example, three such
     * rights at level 2 give a count of 3, and the title shows the level-2 name with that count.
     */
    private fun updateRightsTitle() {
        var rightCount = 0
        for (item in memberRightsAdapter.items) {
            if (item.activeLevel.contains(currentLevel)) {
                rightCount++
            }
        }

        // clampInt is given 0 and the last index of the names array as bounds, so the lookup is
        // limited to those bounds.
        memberRightsTitleTxt.text = getString(
            R.string.member_rights_title,
            levelStrArray[clampInt(currentLevel, 0, levelStrArray.size - 1)],
            rightCount
        ).fromHtml()
    }

    /**
     * Four independent requests. The level info drives the carousel and animation, and game rights
     * use the user's level from userInfo (0 when absent).
     */
    private fun loadMemberData() {
        viewModel.loadMemberLevelInfo()

        val currentLevel = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
        viewModel.loadGameRightsLimitedList(currentLevel)
        viewModel.loadLifeRights()
        viewModel.loadBanner()
    }

    private fun showUpgradeAnimation() {
        // Reads the latest emitted value, so a call from onResume uses whatever memberLevels holds
        // at that time.
        val animationUrl = viewModel.memberLevels.value?.animation?.dir

        if (animationUrl.isNullOrEmpty()) {
            return
        }

        // Only directories listed in MemberUpgradeAnimWindow.animLevels are played; any other
        // value is logged and ignored.
        if (!MemberUpgradeAnimWindow.animLevels.contains(animationUrl)) {
            Slog.error("animationUrl error : $animationUrl")
            return
        }

        activity?.let {
            // The view model is notified before the window is created, and only when an activity
            // is attached.
            viewModel.showAnimationCallBack()
            MemberUpgradeAnimWindow(
                it,
                animationUrl
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 matches the one passed when opening the game rights list. Only a
        // RESULT_OK return refreshes the limited list, using the user's level.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            val currentLevel = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
            viewModel.loadGameRightsLimitedList(currentLevel)
        }
    }

    /**
     * Set by the memberLevels observer when the view is not yet created, and cleared after
     * onResume plays the animation.
     */
    private var pendingAnimation = false

    /**
     * Plays the deferred animation once and then clears the flag, so later resumes do not replay
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (pendingAnimation) {
            showUpgradeAnimation()
            pendingAnimation = false
        }
    }


    /**
     * Assigned in initView. bindData reads smartRefreshLayout and lifeRightsSubtitle directly, so
     * initView must have run first or the lateinit access throws.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var memberLevelRcv: BetterRecyclerView
    private lateinit var memberRightsTitleTxt: TextView
    private lateinit var memberRightsRcv: BetterRecyclerView
    private lateinit var gameRightsRcv: BetterRecyclerView
    private lateinit var gameRightsAllTxt: TextView
    private lateinit var lifeRightsAllTxt: TextView
    private lateinit var lifeRightsSubtitle: TextView
    private lateinit var lifeRightsRcv: BetterRecyclerView
    private lateinit var statusBarView: View
    private lateinit var toolbarTitle: TextView

    /**
     * A single shared instance that keeps only the largest scrollY seen. With 300 stored,
     * scrolling to 250 writes nothing and scrolling to 500 stores 500.
     */
    object ScrollPositionSaver : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // The stored value must be a Number; any other type makes the cast throw.
            if (scrollY > (StorageManager.get("key_member_scroll_y", 0) as Number).toInt()) {
                StorageManager.putObject("key_member_scroll_y", scrollY)
            }
        }
    }

    override fun initView(view: View) {
        scrollView = view.findViewById(R.id.scroll_layout)
        smartRefreshLayout = view.findViewById(R.id.srl)
        memberLevelRcv = view.findViewById(R.id.member_level_recycler)
        memberRightsRcv = view.findViewById(R.id.member_rights_recycler)
        memberRightsTitleTxt = view.findViewById(R.id.member_rights_title)
        gameRightsRcv = view.findViewById(R.id.game_rights_recycler)
        gameRightsAllTxt = view.findViewById(R.id.game_rights_all)
        lifeRightsAllTxt = view.findViewById(R.id.life_rights_all)
        lifeRightsSubtitle = view.findViewById(R.id.life_rights_subtitle)
        lifeRightsRcv = view.findViewById(R.id.life_rights_recycler)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        statusBarView = view.findViewById(R.id.status_bar_view)

        smartRefreshLayout.setOnRefreshListener {
            // Schedules the indicator to close after 10000 ms if no data arrives; the memberLevels
            // observer closes it sooner.
            smartRefreshLayout.finishRefresh(10000)
            reloadData()
        }

        (statusBarView.layoutParams as LinearLayoutCompat.LayoutParams).height =
            context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 60
        statusBarView.requestLayout()

        val startColor = ContextCompat.getColor(view.context, R.color.member_title_gradient_start)
        val endColor = ContextCompat.getColor(view.context, R.color.member_title_gradient_end)

        // A vertical gradient spanning one line height; CLAMP keeps the end colour past that
        // height.
        toolbarTitle.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            toolbarTitle.lineHeight.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )


        scrollView.setOnScrollChangeListener(ScrollPositionSaver)

        memberLevelRcv.apply {
            bindDefault()
            bindAdapter(memberAdapter, 0)
            // PagerSnapHelper settles on one card per fling, which the idle check below reads as
            // the selected level.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
            // 12dp gaps between cards, with none added at the outer edges.
            addItemDecoration(LinearSpaceDecoration(
                dpToPx(context, 12)
            ).apply {
                setIncludeEdge(false)
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The snapped card decides the selected level through the Int tag on its
                        // member_level_title. A missing or non-Int tag makes the cast throw.
                        val centerView = snapHelper.findSnapView(layoutManager)
                        if (centerView != null) {
                            val level = centerView.findViewById<TextView>(R.id.member_level_title)
                            if (level.tag as Int != currentLevel) {
                                currentLevel = level.tag as Int
                                updateRightsTitle()
                                memberRightsAdapter.setSelectedLevel(currentLevel)
                            }
                        }
                    }
                }
            })
        }

        memberRightsRcv.apply {
            bindDefault()
            adapter = memberRightsAdapter
            // Five columns. Vertical scrolling is disabled so the grid lays out in full and
            // scrolls with the surrounding NestedScrollView.
            layoutManager = object : GridLayoutManager(context, 5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }

        gameRightsRcv.apply {
            bindDefault()
            bindAdapter(gameRightsAdapter, 0)
            // LinearSnapHelper snaps to the nearest item but allows flinging across several items.
            val helper = LinearSnapHelper()
            helper.attachToRecyclerView(this)
            addItemDecoration(LinearSpaceDecoration(
                dpToPx(context, 12)
            ).apply {
                setIncludeEdge(false)
            })
        }

        gameRightsAllTxt.onClick {
            AnalyticsTracker.trackMemberGiftAllClick()
            // Opens the full list with request code 11 so that onActivityResult can refresh the
            // limited list, passing the user's level rather than the carousel selection.
            Router.navigate("/members/game/rights", 11) {
                withInt(
                    "level",
                    GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
                )
            }
        }

        lifeRightsRcv.apply {
            bindDefault()
            adapter = lifeRightsAdapter
            // Two vertical staggered columns.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                (GridSpaceItemDecoration(dpToPx(context, 16), true)).apply {
                    setHeaderAndFooterCount(0, 1)
                    setFooterCount(1)
                }
            )
        }

        lifeRightsAllTxt.onClick {
            AnalyticsTracker.trackMemberLifeAllClick()
            // Opens the mall activity page with a fixed plateId of 6.
            Router.navigate("/mall/activity") {
                withInt("plateId", 6)
            }
        }
    }
}
