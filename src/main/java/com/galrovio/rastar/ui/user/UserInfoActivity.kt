/*
 * Shows a user's profile: a collapsing header with avatar, medals, counts and follow buttons above
 * a tabbed pager of moment lists, plus a favorites tab on the viewer's own profile. `initView`
 * reads `roleId` and the tab index from the intent. `initData` subscribes to the view model's user
 * data, which feeds `bindUserInfo`, and to the global self info, which can trigger a reload.
 * `initListener` wires the app bar offset to header alpha, status bar style and toolbar title
 * visibility, and then builds the pager, so it relies on `roleId` already being set. `userId`,
 * `isFollowing` and `toolbarTitleVisible` are shared by `bindUserInfo`, the follow-event handler
 * and the offset listener, and `updateFollowButton` redraws the toolbar follow button from them.
 */
package com.galrovio.rastar.ui.user

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.model.SimpleUser
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.viewmodel.OthersUserViewModel
import com.google.android.material.appbar.AppBarLayout
import app.context.StatusBarUtils
import app.event.MessageEvent
import app.image.list.ListImageListener
import app.image.transform.copyFrom
import app.image.transform.toImageUrl
import app.route.activity.ThemeManager
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * 个人信息页面
 */
@Route(path = "/user/info")
class UserInfoActivity : BaseActivity() {

    // Profile to show, injected by the router from the "roleId" key; `initView` re-reads the same
    // extra and keeps this value as the fallback.
    @Autowired(name = "roleId")
    @JvmField
    var roleId = -1L

    // Tab selected when the pager is first built; `setupPager` also copies it into `currentPage`.
    @Autowired(name = "index")
    @JvmField
    var initialTabIndex = 0
    // When true, the next self-info emission reloads this profile even if it belongs to someone
    // else; the observer clears it after use.
    private var needsReload = false

    private val userViewModel by viewModels<OthersUserViewModel>()
    // Tracks the icon style last applied so `updateStatusBarStyle` only acts on a change; the
    // first `updateHeaderAlpha(0f)` flips it to true.
    private var darkStatusBar = false

    // Index of the selected tab, used by pull-to-refresh to pick which fragment reloads.
    private var currentPage: Int = 0
    // Copies of the bound user's id and follow state, kept so the toolbar follow button can be
    // redrawn without the user object.
    private var userId = 0L
    private var isFollowing = false
    // Whether the toolbar title, small avatar and toolbar follow button are currently shown.
    private var toolbarTitleVisible: Boolean = false
    // Fragments backing the pager, in tab order; indexed by `currentPage` on refresh and by 0 on
    // self-info reload.
    private val pageFragments = mutableListOf<BaseFragment>()

    // Builds the tabs: two moment lists for everyone and a third favorites tab only when `roleId`
    // is the signed-in user, and picks the title array whose length matches that tab count.
    private fun setupPager() {
        val selfInfo = GlobalDataSource.userInfo.value
        val isSelf = selfInfo != null && (roleId == selfInfo.id)
        // Cleared first so a repeated call does not append a second set of fragments.
        if (pageFragments.isNotEmpty()) {
            pageFragments.clear()
        }
        pageFragments.add(MomentFragment.newInstance(roleId, 3))
        pageFragments.add(MomentFragment.newInstance(roleId))
        if (isSelf) {
            pageFragments.add(FavorFragment.newInstance(roleId))
        }
        user_pager.adapter =
            FragmentPageAdapter(
                resources.getStringArray(if (isSelf) R.array.user_info_with_fav_titles else R.array.others_list_pages),
                supportFragmentManager,
                pageFragments, true
            )
        // Keeps `currentPage` in step with swipes and tab taps.
        user_pager.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })
        slidingTabs.setupWithViewPager(user_pager)
        user_pager.currentItem = initialTabIndex
        // Set directly as well, so `currentPage` is correct even if no page-selected callback
        // arrives for the initial item.
        currentPage = initialTabIndex
        // Each fragment ends the pull-to-refresh spinner through its own load callback once its
        // reload finishes.
        pageFragments.forEach {
            if (it is MomentFragment) {
                it.setListener {
                    refresh_view.finishRefresh()
                }
            } else if (it is FavorFragment){
                 it.setLoadListener {
                    refresh_view.finishRefresh()
                }
            }
        }
    }

    // Offers one option that toggles the blocked state: with `blackState` 1 it unblocks at once,
    // otherwise it asks for confirmation before blocking. Nothing happens if no user has loaded
    // yet.
    private fun showBottomOptionsDialog() {
        userViewModel.user.value?.let { userInfo ->
            val options = mutableListOf<String>()
            val blackText = if (userInfo.blackState == 1) {
                getString(R.string.remove_black)
            } else {
                getString(R.string.add_black)
            }
            options.add(blackText)
            BottomOptionDialog(
                this,
                options
            ) { index ->
                when (index) {
                    0 -> {
                        if (userInfo.blackState == 1) {
                            userViewModel.cancelBlackUser(userInfo.id)
                        } else {
                            DialogUtils.showAppAlertDialog(
                                this,
                                content = getString(R.string.add_black_tip),
                                okText = getString(R.string.confirm),
                                cancelText = getString(R.string.cancel),
                                onOk = {
                                    userViewModel.blackUser(userInfo.id)
                                })
                        }
                    }
                }
            }.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initData() {
        // Every emitted user is rebound in full, so a reload refreshes the whole header.
        this.userViewModel.user.observe(this, Observer { user ->
            bindUserInfo(user)
        })
        // Reloads only when the viewer is looking at their own profile or a reload was requested;
        // it then refetches the profile and reloads only the first tab.
        GlobalDataSource.userInfo.observe(this, Observer { selfInfo ->
            if (needsReload || selfInfo.id == roleId) {
                needsReload = false
                userViewModel.getUserInfo(roleId)
                if (pageFragments.isNotEmpty()) {
                    pageFragments[0].reloadData()
                }
            }
        })
        // Initial fetch; its result reaches the screen through the observer above.
        this.userViewModel.getUserInfo(roleId)
    }

    override fun initView() {
        // Intent extras override the injected values, and the current values serve as defaults
        // when an extra is absent.
        roleId = intent.getLongExtra("roleId", roleId)
        initialTabIndex = intent.getIntExtra("index", initialTabIndex)

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListener() {
        // Sizes the spacer view to the real status bar height so header content starts below it.
        status_bar.layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        status_bar.requestLayout()

        // The collapsing layout's minimum height is set to the action bar's height, so the bar
        // stays visible when the header is fully collapsed. If the height is not known yet, it
        // waits for the first layout pass.
        if (actionbar_layout.isLaidOut) {
            collapsing_layout.minimumHeight = actionbar_layout.height
        } else {
            actionbar_layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed at once so the height is copied a single time.
                    actionbar_layout.removeOnLayoutChangeListener(this)
                    collapsing_layout.minimumHeight = actionbar_layout.height
                }

            })
        }

        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBarTranslucent(this, true)
        }

        registerLoadingObserver(userViewModel)
        // Starts with a fully transparent toolbar; 0 is below 0.5, so the dark back and more icons
        // are applied immediately.
        updateHeaderAlpha(0f)

        // Any app bar movement cancels an in-progress refresh, and pull-to-refresh is allowed only
        // when the header is fully expanded (offset 0). Alpha runs from 0 to 2 over the scroll
        // range. For example, with a range of 400 and offset -100, alpha is 100 / 200 = 0.5, so
        // the icons switch style but the title stays hidden. At offset -390, alpha is 1.95, so the
        // title appears.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (refresh_view.isRefreshing) {
                refresh_view.finishRefresh()
            }

            val verticalOffset = Math.abs(offset)
            refresh_view.setEnableRefresh(verticalOffset == 0)
            val alpha = verticalOffset / (appbar.totalScrollRange * .5f)
            updateHeaderAlpha(alpha)
        })

        val selfInfo = GlobalDataSource.userInfo.value
        // The more-options menu is hidden on the viewer's own profile and shown when no self info
        // is loaded.
        action_more.setVisible(selfInfo == null || roleId != selfInfo.id)

        action_more.setOnClick {
            showBottomOptionsDialog()
        }

        // Double-tapping the toolbar scrolls the header back to fully expanded.
        toolbar.setOnClickListener(DoubleClickListener {
            appbar.setExpanded(true)
        })

        follower_num_layout.setOnClick {
            Router.navigate("/user/follower/list") {
                withLong("roleId", roleId)
            }
        }
        following_num_layout.setOnClick {
            Router.navigate("/user/following/list") {
                withLong("roleId", roleId)
            }
        }

        // Shows the liked count in a toast; nothing happens if the user or its `roleData` is
        // missing.
        awesome_num_layout.setOnClick {
            userViewModel.user.value?.let {
                it.roleData?.apply {
                    AppToast.showNeutralToast(this@UserInfoActivity.getString(R.string.others_moment_favicon_num, likedNum))
                }
            }
        }

        // Runs after the intent has been read, because the tab set depends on `roleId`.
        setupPager()

        refresh_view.setDisableContentWhenRefresh(true)
        refresh_view.setOnRefreshListener {
            // Ends the spinner after a long fallback delay of 10000 in case the fragment never
            // reports back; the fragment's load callback normally ends it sooner.
            refresh_view.finishRefresh(10000)
            pageFragments[currentPage].reloadData()
        }

    }

    // Alpha below 0.5 selects dark icons, and above 1.9 (over 95% collapsed) shows the toolbar
    // title.
    private fun updateHeaderAlpha(alpha: Float) {
        toolbar.alpha = alpha
        status_bar.alpha = alpha
        updateStatusBarStyle(alpha < 0.5)
        setToolbarTitleVisible(alpha > 1.9)
    }

    // Dark mode switches the back and more icons to their black drawables and passes the inverse
    // flag to the status bar helper.
    private fun updateStatusBarStyle(dark: Boolean) {
        if (this.darkStatusBar != dark) {
            this.darkStatusBar = dark
            back.setImageResource(if (dark) R.drawable.ic_arrow_back_black else R.drawable.ic_arrow_back)
            action_more.setImageResource(if (dark) R.drawable.ic_more_vert_black else R.drawable.ic_more_vert)
            StatusBarUtils.setLightStatusBarTranslucent(this, !dark)
        }
    }

    // The header follow button receives every follow event, while the toolbar copy updates only
    // when the event concerns this profile. The new state is taken as the inverse of the event's
    // old state.
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        if (event.body is FollowStateEvent) {
            val e = event.body as FollowStateEvent
            focus_bt.onFollowStateChange(e, true)
            if (e.roleId == roleId) {
                isFollowing = !e.oldState
                updateFollowButton(toolbarTitleVisible)
            }
        }
    }

    // Returns early when the state is unchanged, because the offset listener calls this on every
    // scroll step.
    private fun setToolbarTitleVisible(visible: Boolean) {
        if (toolbarTitleVisible == visible) {
            return
        }
        toolbarTitleVisible = visible
        updateFollowButton(visible)
        user_small_avatar.setVisible(visible)
        toolbar_title.setVisible(visible)
    }

    // Always refreshes the toolbar button's state, but shows it only while the title is visible
    // and the profile is not the viewer's own.
    private fun updateFollowButton(toolbarTitleVisible: Boolean) {
        focus_bt_toolbar.setFollowState(userId, isFollowing, true)
        val selfInfo = GlobalDataSource.userInfo.value
        focus_bt_toolbar.setVisible(toolbarTitleVisible && (selfInfo == null || roleId != selfInfo.id))
    }

    private fun bindUserInfo(user: SimpleUser) {

        val userId = user.id
        val selfInfo = GlobalDataSource.userInfo.value
        val isSelf = selfInfo != null && (userId == selfInfo.id)
        // The medal row opens the medal page only on the viewer's own profile.
        if(isSelf){
            medal_list.setOnClickListener(MedalClickListener)
        }

        toolbar_title.text = user.nickName

        val fullAvatar = user.fullAvatar
        if (fullAvatar == null) {
            user_icon.setImageDrawable(null)
        } else {
            val realUrl = fullAvatar.toImageUrl()
            val iconContext: Any = user_icon.context
            // Picks a Glide request manager for the view's context and skips the load entirely
            // when that context is a finishing or destroyed activity.
            val iconRequests: RequestManager? = when (iconContext) {
                is Fragment -> Glide.with(iconContext)
                is FragmentActivity -> if (!iconContext.isFinishing && !iconContext.isDestroyed) Glide.with(iconContext) else null
                is Context -> Glide.with(iconContext)
                else -> null
            }
            // The large avatar is loaded as a bitmap into `ToolbarIconTarget`, so its colours can
            // tint the header.
            iconRequests?.asBitmap()?.load(realUrl as Any)?.apply {
                placeholder(R.drawable.material_item_default)
                into(ToolbarIconTarget(R.drawable.material_item_default, this@UserInfoActivity))
            }
        }

        val usingMedal = user.usingMedal
        // Medals fill the three fixed slots in list order, and each filled slot is made visible.
        if (!usingMedal.isNullOrEmpty()) {
            medal_nope.setVisible(false)
            val medalView = arrayOf(
                findViewById<MedalImageView>(R.id.medal_item1),
                findViewById<MedalImageView>(R.id.medal_item2),
                findViewById<MedalImageView>(R.id.medal_item3)
            )
            for (index in usingMedal.indices) {
                medalView[index].apply {
                    visibility = View.VISIBLE
                    showMedal(MaterialUiModel().apply { copyFrom(usingMedal[index]) })
                }
            }
        } else if (isSelf) {
            medal_nope.setVisible(true)
        }

        val avatar = user.avatar
        // The corner radius comes from a dimension resource, and its value selects the crop
        // transform applied below.
        val radius = resources.getDimension(R.dimen.activity_material_img_radius).toInt()
        val onRequest: RequestBuilder<Drawable>.() -> Unit = {}
        if (avatar == null) {
            user_small_avatar.setImageDrawable(null)
        } else {
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = avatar
            realUrl.element = avatar.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            if (!uri.queryParameterNames.isNullOrEmpty()) {
                // query parameters are kept as they are
            }
            val avatarContext: Any = user_small_avatar.context
            val avatarRequests: RequestManager? = when (avatarContext) {
                is Fragment -> Glide.with(avatarContext)
                is FragmentActivity -> if (!avatarContext.isFinishing && !avatarContext.isDestroyed) Glide.with(avatarContext) else null
                is Context -> Glide.with(avatarContext)
                else -> null
            }
            // Loads the small toolbar avatar with the chosen transform and a listener that
            // receives the same view, placeholder and radius.
            avatarRequests?.load(realUrl.element)?.apply {
                placeholder(R.drawable.material_item_default)
                // 0 crops to the center, a positive value rounds the corners, -1 crops to a circle
                if (radius == 0) {
                    transform(CenterCrop())
                } else if (radius > 0) {
                    transform(CenterCrop(), RoundedCorners(radius))
                } else if (radius == -1) {
                    transform(CircleCrop())
                }
                listener(
                    ListImageListener(
                        user_small_avatar,
                        R.drawable.material_item_default,
                        null,
                        radius,
                        realUrl,
                        onRequest,
                        user_small_avatar
                    )
                )
                onRequest(this)
                into(user_small_avatar)
            }
        }
        id_logo.setImageResource(LogoType.getLogo(user.logoType))
        // A user whose state is 2 gets a covering overlay on the header.
        forbid_cover.setVisible(user.state == 2)
        user_name.text = user.nickName
        user_slogan.text = user.signature
        // Stores the id and follow state before `updateFollowButton` reads them.
        this.userId = user.id
        this.isFollowing = user.isFollow()
        focus_bt.setFollowState(user.id, user.isFollow(), true)
        updateFollowButton(toolbarTitleVisible)

        // The liked, following and follower counts are shown through `formatCount`.
        awesome_num.text = formatCount(user.roleData.likedNum)
        following_num.text = formatCount(user.roleData.attentionNum)
        follower_num.text = formatCount(user.roleData.fansNum)
    }

    // Glide target for the large avatar. When the bitmap arrives, it colours the collapsing header
    // with the pixel at the right edge, second row, so the background continues the image's edge,
    // then shows the bitmap.
    internal class ToolbarIconTarget(placeholder: Int, activity: UserInfoActivity) :
        CustomTarget<Bitmap>() {

        private val activity: UserInfoActivity = activity

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val color = resource.getPixel(resource.width - 1, 1)
            activity.collapsing_layout.setBackgroundColor(color)
            activity.user_icon.setImageBitmap(resource)
        }

        /**
         * Left empty, so clearing the request leaves the last bitmap and header colour in place.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }

    }

    companion object {
        /**
         * Single shared listener that opens the medal page; it holds no state, so one instance
         * serves every bind.
         */
        object MedalClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                Router.navigate("/material/medal")
            }

        }
    }

}
