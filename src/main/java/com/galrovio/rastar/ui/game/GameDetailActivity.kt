/*
 * Shows one game's detail page. It fetches the detail for the routed gameId and binds the header,
 * advert images, description, gift list and install button, then plays an optional advert video.
 * Scrolling the nested scroll view fades in the toolbar. Toggling orientation moves one player
 * between the inline video frame and the full-screen container. Gift claims go through
 * MemberCenterViewModel, and its result marks the matching list item as received and opens a
 * dialog.
 */
package com.galrovio.rastar.ui.game

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.clamp
import com.galrovio.common.extensions.setLinearAdapter
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.GameAdsImageAdapter
import com.galrovio.rastar.adapter.GameRightsOfGDAdapter
import com.galrovio.rastar.data.event.PageEvent
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.extensions.setHtml
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.button.GameStateButton2
import com.galrovio.rastar.viewmodel.GameInfoViewModel
import com.galrovio.rastar.viewmodel.MemberCenterViewModel
import com.galrovio.video.player.SingletonPlayer
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.context.dipToPx
import app.game.download.DownloadListener
import app.image.transform.toImageUrl
import app.base.video.listener.PlayerHandleListener

@Route(path = "/game/detail")
class GameDetailActivity : BaseActivity(), DownloadListener {

    /**
     * Holds the orientation last reported to onConfigurationChanged. It drives the toggle in
     * applyOrientation, back handling and the player's top-controller flag. Because it starts
     * false, the first toggle requests landscape.
     */
    private var isLandscape = false

    /**
     * Exposed to Java as isImmersiveMode/setImmersiveMode. isLoginRequired returns this flag, so
     * by default the page needs no login.
     */
    @get:JvmName("isImmersiveMode") @set:JvmName("setImmersiveMode")
    var isImmersive = false

    override fun isLoginRequired(): Boolean {
        return isImmersive
    }

    /**
     * Filled from the route's parameters. It is used both to fetch the detail and to filter
     * download state callbacks in onDispatchState.
     */
    @Autowired
    @JvmField
    var gameId: Int = 0
    private val gameInfoViewModel: GameInfoViewModel by viewModels()
    private val adsAdapter = GameAdsImageAdapter()
    /**
     * Each gift's claim action forwards the right to the member center view model; the outcome
     * comes back through the receiveState observer in initData.
     */
    private val giftAdapter = GameRightsOfGDAdapter {
        memberCenterViewModel.receiveGameRight(it)
    }

    /**
     * One player instance is re-parented between game_video and fullPlayerContainer as the
     * orientation changes.
     */
    private val player = SingletonPlayer()
    private val memberCenterViewModel: MemberCenterViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_game_detail
    }

    // Switches back to portrait when in landscape, otherwise to landscape
    private fun applyOrientation() {
        // isLandscape is not changed here; it is only updated in onConfigurationChanged, so the
        // toggle is based on the last reported configuration.
        requestedOrientation = if (isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun initListener() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The top controller bar is enabled only in landscape, and onConfigurationChanged pushes
        // the value again.
        player.putGroupValue("controller_top_enable", isLandscape)
        player.setHandleListener(object : PlayerHandleListener {
            override fun onToggleOrientation() {
                applyOrientation()
            }

            override fun onBack() {
                onBackPressed()
            }

        })

        // Sizes the placeholder view to the real status bar height so the toolbar sits below it.
        findViewById<View>(R.id.status_bar).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.status_bar).requestLayout()
        // The toolbar starts fully transparent while the page is at the top.
        updateToolbarAlpha(0F)
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener {
            _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val offset =
                scrollY.toFloat() / resources.getDimensionPixelSize(R.dimen.game_detail_header_height)
            updateToolbarAlpha(offset)
        }

        findViewById<ImageView>(R.id.gift_bt).setOnClick {
            // Does nothing until the detail has loaded and the LiveData value is non-null.
            gameInfoViewModel.gameDetail.value?.also {
                Router.navigate("/game/gift") {
                    withString("ltGameIdentity", it.ltGameIdentity)
                }
            }
        }
        findViewById<ColorfulTextView>(R.id.to_plate).setOnClick {
            gameInfoViewModel.gameDetail.value?.also { detail ->

                if (detail.moduleId > 0) {
                    // A followed plate opens in the home page's discuss tab, with the module id as
                    // index; any other plate opens its own detail page.
                    if (detail.module.isAttention) {
                        Router.navigate("/main/home") {
                            withParcelable(
                                "router",
                                PageEvent(
                                    "discuss",
                                    index = detail.moduleId
                                )
                            )
                        }
                    } else {
                        Router.navigate("/bbs/plate/detail") {
                            withInt("plateId", detail.moduleId)
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.game_ads_list).apply {
            // Both lists scroll horizontally, with spacing between items but none after the last
            // one.
            setLinearAdapter(adsAdapter, RecyclerView.HORIZONTAL)
            addItemDecoration(
                LinearSpaceDecoration(resources.getDimensionPixelOffset(R.dimen.game_detail_ads_space)).apply {
                    setIncludeLast(false)
                })
        }

        findViewById<RecyclerView>(R.id.gift_list).apply {
            setLinearAdapter(giftAdapter, RecyclerView.HORIZONTAL)
            addItemDecoration(
                LinearSpaceDecoration(resources.getDimensionPixelOffset(R.dimen.game_detail_gift_space)).apply {
                    setIncludeLast(false)
                })
        }

        // Sets the member row from the current token and cached user info; the userInfo observer
        // in initData refreshes it later.
        updateMemberLevel()
    }

    override fun initData() {
        // Re-renders the member row whenever user info changes, for example after a login.
        GlobalDataSource.userInfo.observe(this) {
            updateMemberLevel()
        }

        gameInfoViewModel.gameDetail.observe(this) {
            findViewById<TextView>(R.id.toolbar_title).text = it.name
            bindGameDetail(it)

            val rights = it.gameRights
            val listLayout: ConstraintLayout = findViewById(R.id.member_gift_layout)
            // The gift section is hidden when rights are null or empty.
            if (!rights.isNullOrEmpty()) {
                listLayout.setVisible(true)
                giftAdapter.submitList(it.gameRights)
            } else {
                listLayout.setVisible(false)
            }
        }
        memberCenterViewModel.receiveState.observe(this) { result ->
            if (State.SUCCESS == result.state) {
                // On success, obj holds the claimed right's id. Only that row is marked received
                // and redrawn before the dialog shows. If no item matches the id, nothing happens.
                // On any other state, obj is treated as the error message.
                val id = result.obj as Int
                val gift = giftAdapter.items.firstOrNull { it.id == id }
                gift?.also {
                    val idx = giftAdapter.items.indexOf(it)
                    it.received = true
                    giftAdapter.notifyItemChanged(idx)
                    DialogUtils.showReceivePackageDialog(this, it.name, result.result)
                }
            } else {
                DialogUtils.showAppAlertDialog(
                    this,
                    getString(R.string.receive_title_failure),
                    result.obj as String,
                    getString(R.string.btn_ok),
                    cancelable = false
                )
            }
        }

        // Runs after the observers are registered; the result arrives through the gameDetail
        // observer.
        gameInfoViewModel.fetchGameDetail(gameId)
    }

    private fun updateMemberLevel() {
        if (AccountManager.hasToken()) {
            // Missing user info or a missing member level counts as -1, which means non-member.
            val level = GlobalDataSource.userInfo.value?.memberLevel?.level ?: -1
            if (level == -1) {
                findViewById<ColorfulTextView>(R.id.member_level).text =
                    getString(R.string.member_level_non_member)
                findViewById<ImageView>(R.id.member_level_icon).setImageResource(R.mipmap.ic_member_level_none)
            } else {
                // Clamps the level to 0..3 to index the four icons, so level 5 shows the level-3
                // icon.
                val iconId = memberIconList[level.clamp(0, 3)]
                findViewById<ColorfulTextView>(R.id.member_level).text =
                    getString(R.string.go_to_ldrastar_member_center)
                findViewById<ImageView>(R.id.member_level_icon).setImageResource(iconId)
            }
            // Any logged-in user, member or not, goes to home tab index 2; logged-out users go to
            // the login page instead.
            findViewById<ColorfulTextView>(R.id.member_level).setOnClick {
                Router.navigate("/main/home") {
                    withInt("index", 2)
                }
            }
        } else {
            findViewById<ColorfulTextView>(R.id.member_level).text =
                getString(R.string.register_or_login)
            findViewById<ImageView>(R.id.member_level_icon).setImageResource(R.mipmap.ic_member_level_none)
            findViewById<ColorfulTextView>(R.id.member_level).setOnClick {
                Router.navigate("/account/login")
            }
        }
    }

    override fun onBackPressed() {
        // In landscape, back only rotates the screen back to portrait instead of leaving the page.
        if (isLandscape) {
            applyOrientation()
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the player moves into the black full-screen container. In portrait it
        // returns to the inline frame and the container goes transparent. The two cases pass
        // different mode arguments to playWithCover, and both push the orientation flags to the
        // player afterwards.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            findViewById<FrameLayout>(R.id.fullPlayerContainer).setBackgroundColor(Color.BLACK)
            player.setPlayerContainer(findViewById<FrameLayout>(R.id.fullPlayerContainer), false)
            player.playWithCover(this, 4, false, true)
        } else {
            findViewById<FrameLayout>(R.id.fullPlayerContainer).setBackgroundColor(Color.TRANSPARENT)
            player.setPlayerContainer(findViewById<FrameLayout>(R.id.game_video), false)
            player.playWithCover(this, 2, false, true)
        }
        player.putGroupValue("controller_top_enable", isLandscape)
        player.putGroupValue("isLandscape", isLandscape)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The player is bound to this activity before the base class's onCreate runs.
        player.bindActivity(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * The list index matches the member level after clamping in updateMemberLevel.
     */
    private val memberIconList =
        arrayListOf(
            R.mipmap.ic_member_level_0,
            R.mipmap.ic_member_level_1,
            R.mipmap.ic_member_level_2,
            R.mipmap.ic_member_level_3,
        )

    private fun loadAdImages(e: List<String>) {

        // Only the first image is downloaded, to choose the layout: a 1280x720 image is wider than
        // tall and selects the wide layout. The list is submitted only once that bitmap is ready,
        // so if the load fails no ads appear.
        Glide.with(this).asBitmap().load(e[0].toImageUrl())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    resource.also {
                        adsAdapter.setWideLayout(it.width > it.height)
                        adsAdapter.submitList(e)
                    }
                }

                // Left empty because the bitmap is not kept after onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun updateBackIconStyle(b: Boolean) {
        // Changes the icon only when the flag flips, so scroll events that stay on one side of the
        // threshold do nothing.
        if (backIconInverted != b) {
            backIconInverted = b
            findViewById<ImageView>(R.id.back).setImageResource(if (b) R.mipmap.ic_back2 else R.mipmap.back)
            // Below half opacity, the alternate back icon is used and false is passed as the
            // status bar flag. At 0.5 or more, the regular icon is used and true is passed.
            StatusBarUtils.setLightStatusBarTranslucent(this, !b)
        }
    }

    /**
     * Starts false, so the first updateToolbarAlpha(0F) call, where 0 < 0.5, applies the alternate
     * icon.
     */
    private var backIconInverted = false

    private fun updateToolbarAlpha(offset: Float) {
        findViewById<FrameLayout>(R.id.toolbar).alpha = offset
        findViewById<View>(R.id.status_bar).alpha = offset
        findViewById<TextView>(R.id.toolbar_title).alpha = offset
        updateBackIconStyle(offset < 0.5)
    }

    private fun bindGameDetail(detail: GameDetail) {
        // advertImages is a comma-separated string; an empty value leaves the ad list unset.
        if (detail.advertImages.isNotEmpty()) {
            loadAdImages(detail.advertImages.split(","))
        }

        findViewById<TextView>(R.id.game_notify).setVisible(detail.prompt.isNotEmpty())
        findViewById<TextView>(R.id.game_notify).text = detail.prompt

        findViewById<TextView>(R.id.game_des).setHtml(detail.description, autoLink = false)
        findViewById<ImageView>(R.id.game_icon)
            .load(detail.icon, roundedCorner = dipToPx(12), size = dipToPx(64))

        findViewById<TextView>(R.id.game_name).text = detail.name

        // Locally tracked state is preferred over state converted from the server detail whenever
        // refreshGameLocalState returns one.
        val localGame = GameManager2.refreshGameLocalState(detail.id)

        val targetGame = detail.convert()
        if (localGame != null) {
            findViewById<GameStateButton2>(R.id.game_bt).bindGameInfo(localGame)
        } else {
            findViewById<GameStateButton2>(R.id.game_bt).bindGameInfo(targetGame)
        }

        findViewById<ColorfulTextView>(R.id.to_plate).setVisible(detail.moduleId > 0)

        //初始化视频
        playVideo(detail.advertVideoUrl)
    }

    private fun playVideo(advertVideoUrl: String) {
        // An empty URL plays nothing and leaves the inline frame untouched. The URL goes through
        // toImageUrl, like the images do.
        if (advertVideoUrl.isNotEmpty()) {
            player.playWithCover(this, 2, false, true)
            player.setPlayerContainer(findViewById<FrameLayout>(R.id.game_video), true)
            player.setDataSourcePath(advertVideoUrl.toImageUrl())
        }
    }

    /**
     * Progress is not shown on this page.
     */
    override fun onDispatchProgress(game: RecommendGame) {

    }

    override fun onDispatchState(game: RecommendGame) {
        // Handles only events for this page's game. State 2 shows the install label and state 5
        // the resume label, each with the package size; any other state leaves the text unchanged.
        if (game.id == gameId) {
            when (game.localState) {
                2 -> {
                    findViewById<GameStateButton2>(R.id.game_bt).text = getString(
                        R.string.pop_install_game,
                        getString(R.string.game_install),
                        game.packageSize
                    )
                }
                5 -> {
                    findViewById<GameStateButton2>(R.id.game_bt).text = getString(
                        R.string.pop_install_game,
                        getString(R.string.game_resume),
                        game.packageSize
                    )

                }
            }
        }
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            // The event body carries the game id as an Int.
            61 -> {
                //下载后安装游戏
                GameManager2.installGame(event.body as Int)
            }
        }
    }
}
