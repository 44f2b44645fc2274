/*
 * Shows the signed-in user's profile screen: avatar, name, social counters, asset counters, top
 * medals, a service banner grid and badges for messages and game downloads. initView binds every
 * view, wires click handlers that log an AnalyticsTracker event and navigate through Router, and
 * subscribes to GlobalDataSource.userInfo, GlobalDataSource.material and the
 * OtherServiceViewModel's banners and gatherModule. reloadData only asks GlobalDataSource to
 * fetch; the views change later, when those observers fire. Each userInfo emission also triggers
 * loadOtherServices, so banners and task or mall counts are requested after user data arrives. Bus
 * events reaching handleEvent reset views, schedule a reload, recompute the download badge or
 * refresh the message dot, all of which need initView to have bound the lateinit views first.
 */
package com.galrovio.rastar.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.context.StatusBarUtils
import app.event.EventPoster
import app.event.MessageEvent
import app.image.transform.copyFrom
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupGrid
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.recycleview.NoTouchRecyclerView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.OtherServiceAdapter
import com.galrovio.rastar.adapter.SimpleMedalListAdapter
import com.galrovio.rastar.data.model.ForbiddenModel
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.SealInfoDialog
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.viewmodel.OtherServiceViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.GlobalScope

class MeFragment : BaseFragment() {
    private lateinit var userName: TextView
    private lateinit var userSlogan: TextView
    private lateinit var myAssetsNumTV: TextView
    private lateinit var materialNumber: TextView
    private lateinit var taskButton: ConstraintLayout
    private lateinit var goExchangeButton: ConstraintLayout
    private lateinit var medalList: NoTouchRecyclerView
    private lateinit var userHomePage: ColorfulTextView
    private lateinit var settingView: ImageView
    private lateinit var userBackpackContainer: ConstraintLayout
    private lateinit var userMedalContainer: ConstraintLayout
    private lateinit var awesomeNumLayout: LinearLayout
    private lateinit var followingNumLayout: LinearLayout
    private lateinit var followerNumLayout: LinearLayout
    private lateinit var awesomeTv: TextView
    private lateinit var followingTv: TextView
    private lateinit var followerTv: TextView
    private lateinit var postNumLayout: LinearLayout
    private lateinit var postNum: TextView
    private lateinit var userIconView: AvatarView
    private lateinit var medalIcon: MedalImageView
    private lateinit var newMaterialFlag: TextView
    private lateinit var gameCenterView: ImageView
    private lateinit var messageIm: ImageView
    private lateinit var messageNotifyIm: ImageView
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var forbidCover: ImageView
    private lateinit var forbidCoverReason: LinearLayout
    private lateinit var otherServiceLayout: ConstraintLayout
    private lateinit var mallNum: TextView
    private lateinit var taskNum: TextView
    private lateinit var otherServiceList: RecyclerView
    private lateinit var statusBarView: View
    /**
     * Cached by updateDownloadFlags from GameManager2; they start false, so the badge stays hidden
     * until a download-related event arrives, and the game center click reads them to choose its
     * analytics events.
     */
    private var hasInstall: Boolean = false
    private var hasDownload: Boolean = false
    private var hasUpdate: Boolean = false
    /**
     * Passed to Router when opening the medal page; onActivityResult reloads only when this same
     * code comes back with RESULT_OK.
     */
    private val requestCode = 17

    /**
     * Both adapters are created once per fragment instance and attached again by setupGrid each
     * time initView runs.
     */
    private val medalAdapter = SimpleMedalListAdapter()
    private val otherServiceAdapter = OtherServiceAdapter(1)

    private lateinit var otherServiceViewModel: OtherServiceViewModel

    override fun getLayoutId() = R.layout.me_fragment

    /**
     * Called from pull-to-refresh, the medal page result, onResume when no user info is loaded,
     * and event 41.
     */
    override fun reloadData() {
        GlobalDataSource.refreshUserInfo()
        GlobalDataSource.loadUserMaterialList()
    }

    override fun initView(view: View) {
        statusBarView = view.findViewById(R.id.status_bar_view)
        val params = statusBarView.layoutParams as ConstraintLayout.LayoutParams
        // Falls back to 60 px when the fragment has no context; requestLayout is needed because
        // the existing params object is changed in place.
        params.height = context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 60
        statusBarView.requestLayout()

        val gameDataBtn = view.findViewById<View>(R.id.tv_value_addon)
        gameDataBtn.setOnClick {
            AnalyticsTracker.trackMeGameDataClick()
            Router.instance.navigate("/game/data")
        }

        refreshView = view.findViewById(R.id.refresh_view)
        refreshView.setOnRefreshListener {
            // Schedules the spinner to stop after at most 10000 ms in case no data comes; the
            // userInfo observer calls finishRefresh() sooner once an emission arrives.
            refreshView.finishRefresh(10000)

            reloadData()
        }
        // Scoped to the fragment rather than its view, so the view model outlives a recreated view
        // while the observers below use viewLifecycleOwner.
        otherServiceViewModel = ViewModelProvider(this).get(OtherServiceViewModel::class.java)

        myAssetsNumTV = view.findViewById(R.id.my_assets_number)
        materialNumber = view.findViewById(R.id.material_mun)
        view.findViewById<View>(R.id.material_detail).setOnClick {
            AnalyticsTracker.trackMeAssetClick("materials")
            Router.instance.navigate("/user/assets") {
                // Value 4 matches the itemId the material observer reads for materialNumber, so
                // the page opens on the counter that was tapped.
                withInt("assets_type", 4)
            }
        }

        view.findViewById<View>(R.id.my_assets_detail).setOnClick {
            AnalyticsTracker.trackMeAssetClick("gold")
            Router.instance.navigate("/user/assets") {
                // Value 5 matches the itemId the material observer reads for myAssetsNumTV.
                withInt("assets_type", 5)
            }
        }
        userMedalContainer = view.findViewById(R.id.user_medal_container)
        userBackpackContainer = view.findViewById(R.id.user_backpack_container)
        userName = view.findViewById(R.id.user_name)
        userSlogan = view.findViewById(R.id.user_slogan)

        forbidCover = view.findViewById(R.id.forbid_cover_im)
        forbidCoverReason = view.findViewById(R.id.forbid_cover_reason_layout)

        awesomeNumLayout = view.findViewById(R.id.awesome_number_layout)
        followingNumLayout = view.findViewById(R.id.following_number_layout)
        followerNumLayout = view.findViewById(R.id.follower_number_layout)
        awesomeTv = view.findViewById(R.id.awesome_number_tv)
        followingTv = view.findViewById(R.id.following_number_tv)
        followerTv = view.findViewById(R.id.follower_number_tv)
        postNum = view.findViewById(R.id.receive_post_number)
        postNumLayout = view.findViewById(R.id.receive_post_number_layout)
        newMaterialFlag = view.findViewById(R.id.tvNewFlag)
        medalIcon = view.findViewById(R.id.user_medal)

        taskButton = view.findViewById(R.id.clTasks)
        taskButton.setOnClick {
            Router.instance.navigate("/mission/list")
            AnalyticsTracker.trackMeTaskClick()
        }
        goExchangeButton = view.findViewById(R.id.clExchangeNew)
        goExchangeButton.setOnClick {
            Router.instance.navigate("/mall/activity")
            AnalyticsTracker.trackMeExchangeClick()
        }
        settingView = view.findViewById(R.id.user_setting)
        settingView.setOnClick {
            AnalyticsTracker.trackMeSettingClick()
            Router.instance.navigate("/user/settings")
        }
        userHomePage = view.findViewById(R.id.user_home_page)
        // Raises the layout 20 units on Z so it draws above overlapping siblings.
        ViewCompat.setTranslationZ(awesomeNumLayout, 20F)

        medalList = view.findViewById(R.id.medal_list)
        // Five columns, matching the take(5) in the material observer, so the medals fit one row;
        // spacing is dimen_12 across, 0 down, with no outer edge.
        medalList.setupGrid(medalAdapter, 5)
        val itemDecoration1 = GridItemSpaceDecoration(
            medalList.resources.getDimensionPixelOffset(R.dimen.dimen_12),
            0
        )
        itemDecoration1.setIncludeEdge(false)
        medalList.addItemDecoration(itemDecoration1)
        // Retry reloads the whole material list, because the medal list is built from that data.
        medalAdapter.setErrorRetryAction {
            GlobalDataSource.loadUserMaterialList()
        }
        otherServiceLayout = view.findViewById(R.id.other_service_layout)
        otherServiceList = view.findViewById(R.id.other_service_list)
        // Four-column grid with dimen_12 spacing both ways and no outer edge.
        otherServiceList.setupGrid(otherServiceAdapter, 4)
        val itemDecoration2 = GridItemSpaceDecoration(
            resources.getDimensionPixelOffset(R.dimen.dimen_12),
            resources.getDimensionPixelOffset(R.dimen.dimen_12)
        )
        itemDecoration2.setIncludeEdge(false)
        otherServiceList.addItemDecoration(itemDecoration2)
        taskNum = view.findViewById(R.id.no_finish_task_tv)
        mallNum = view.findViewById(R.id.hot_mall_tv)

        userSlogan.setOnClick {
            AnalyticsTracker.trackMeDataClick()
            Router.instance.navigate("/user/edit")
        }
        userMedalContainer.setOnClick {
            AnalyticsTracker.trackMeMedalClick()
            // Sending requestCode lets onActivityResult refresh the profile after a medal change.
            Router.instance.navigate("/material/medal", requestCode)
        }
        userBackpackContainer.setOnClick {
            AnalyticsTracker.trackMeAssetClick("pack")
            Router.instance.navigate("/material/backpack")
        }
        userIconView = view.findViewById(R.id.user_icon)

        gameCenterView = view.findViewById(R.id.game_center_view)
        gameCenterView.setOnClick {
            //游戏下载红点分析
            if (hasDownload) {
                AnalyticsTracker.trackRedDotUsergameClick("download")
            }
            if (hasInstall) {
                AnalyticsTracker.trackRedDotUsergameClick("install")
            }
            if (hasUpdate) {
                AnalyticsTracker.trackRedDotUsergameClick("update")
            }
            // The plain click event is sent only when no flag is set; otherwise one red-dot event
            // per set flag, so up to three are sent in one click.
            if (!hasDownload && !hasInstall && !hasUpdate) {
                AnalyticsTracker.trackUsergameClick()
            }
            Router.instance.navigate("/game/manager")
        }
        messageIm = view.findViewById(R.id.message)
        messageNotifyIm = view.findViewById(R.id.message_num)
        messageIm.setOnClick {
            AnalyticsTracker.trackMeNewsClick()
            Router.instance.navigate("/message/list")
        }

        otherServiceViewModel.banners.observe(viewLifecycleOwner, Observer {
            // A null value or a null or empty bannerInfos hides the section and clears the
            // adapter; the full notifyDataSetChanged is needed because banners is a plain property
            // with no diffing.
            if (it != null && !it.bannerInfos.isNullOrEmpty()) {
                otherServiceLayout.setVisible(true)
                otherServiceAdapter.banners = it.bannerInfos
            } else {
                otherServiceLayout.setVisible(false)
                otherServiceAdapter.banners = emptyList()
            }
            otherServiceAdapter.notifyDataSetChanged()
        })

        otherServiceViewModel.gatherModule.observe(viewLifecycleOwner, Observer {
            // Both counters are formatted through string resources with the numbers from the
            // latest gather data.
            taskNum.text = this.getString(R.string.profile_no_finish_task, it.unfinishedTask)
            mallNum.text = this.getString(R.string.profile_hot_mall, it.popularProduct)
        })

        GlobalDataSource.userInfo.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Every emission, null included, requests other services and stops the refresh
            // spinner.
            loadOtherServices()
            refreshView.finishRefresh()
            if (it != null) {
                val avatar = it.avatar
                // An empty string is passed when the user has no member frame.
                val memberFrame = it.memberFrame?.pictureFrame ?: ""
                userIconView.load(avatar, memberFrame)

                // Handlers are set again on each emission so they capture the newest user info and
                // its id.
                awesomeNumLayout.setOnClick { _ ->
                    AppToast.showNeutralToast(getString(R.string.reward_awesome_, it.roleData.likedNum))
                }
                followingNumLayout.setOnClick { _ ->
                    Router.instance.navigate("/user/following/list") {
                        withLong("roleId", it.id)
                    }
                }
                followerNumLayout.setOnClick { _ ->
                    Router.instance.navigate("/user/follower/list") {
                        withLong("roleId", it.id)
                    }
                }
                userName.text = it.nickname
                userSlogan.text = it.signature
                // Cover and reason layout show only when state is 2; tapping the reason opens
                // SealInfoDialog with the description, end time and state.
                forbidCover.setVisible(it.state == 2)
                forbidCoverReason.setVisible(it.state == 2)
                forbidCoverReason.setOnClick { forbid ->
                    val data = ForbiddenModel(it.forbidDescription, it.forbidEndTime, it.state)
                    SealInfoDialog(forbid.context, data).show()
                }

                // Only the first medal in usingMedal is shown; the emptiness check makes index 0
                // present before the !! access.
                if (it.usingMedal.isNullOrEmpty().not()) {
                    medalIcon.setVisible(true)
                    val material = MaterialUiModel()
                    material.copyFrom(it.usingMedal!![0])
                    medalIcon.showMedal(material)
                } else {
                    medalIcon.setVisible(false)
                }
                awesomeTv.text = formatCount(it.roleData.likedNum)
                followingTv.text = formatCount(it.roleData.attentionNum)
                followerTv.text = formatCount(it.roleData.fansNum)
                // Shows the sum of both post counts, e.g. postNum 3 and newsPostNum 2 give
                // formatCount(5).
                postNum.text = formatCount(it.roleData.postNum + it.roleData.newsPostNum)

                postNumLayout.setOnClick { postNum ->
                    Router.instance.navigate("/user/info") {
                        withLong("roleId", it.id)
                    }
                }

                userHomePage.setOnClick { homePage ->
                    AnalyticsTracker.trackMeHomepageClick()
                    Router.instance.navigate("/user/info") {
                        withLong("roleId", it.id)
                    }
                }
            } else {
                // A null user resets only the avatar and the two asset counters; name, slogan and
                // social counters keep their old text.
                resetViews()
            }
        })

        GlobalDataSource.material.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // A null or empty list leaves every material view as it was.
            if (it.isNullOrEmpty().not()) {
                // Type is compared with enum ordinals, so reordering MaterialType changes which
                // items match.
                val hasNewEquip = it.any { m ->
                    m.type == MaterialType.EQUIP.ordinal && m.newFlag
                }
                newMaterialFlag.setVisible(hasNewEquip)

                // Medals are sorted by num, largest first, then cut to five; nums 1, 7, 3 show as
                // 7, 3, 1.
                medalAdapter.submitList(it.filter { m -> m.type == MaterialType.MEDAL.ordinal }
                    .sortedWith { o1, o2 -> o2.num.compareTo(o1.num) }
                    .take(5))
                // A missing item shows "0" instead of leaving old text.
                materialNumber.text = it.firstOrNull { m -> m.itemId == 4 }?.num?.let { n -> formatCount(n) } ?: "0"
                myAssetsNumTV.text = it.firstOrNull { m -> m.itemId == 5 }?.num?.let { n -> formatCount(n) } ?: "0"
            }
        })
    }

    private fun resetViews() {
        userIconView.setDefault()
        myAssetsNumTV.text = "0"
        materialNumber.text = "0"
    }

    private fun loadOtherServices() {
        otherServiceViewModel.getOtherServiceList()
        otherServiceViewModel.getGatherData()
    }

    /**
     * Refreshes the three flags from GameManager2 and then the badge; the view lookup is
     * null-checked, so with no view only the flags change.
     */
    private fun updateDownloadFlags() {
        hasDownload = GameManager2.isDownloadReady()
        hasInstall = GameManager2.isInstallReady()
        hasUpdate = GameManager2.hasUpgradeGame()

        val downloadNotify = view?.findViewById<ImageView>(R.id.download_notify)
        downloadNotify?.setVisible(hasInstall || hasDownload || hasUpdate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // this.requestCode names the field, since the parameter has the same name.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            reloadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a token nothing happens; with one the message dot is refreshed and data reloads
        // only if no user info is cached yet.
        if (AccountManager.hasToken()) {
            updateMessageNotify(NotifyMessage(type = 9))
            if (GlobalDataSource.userInfo.value == null) {
                reloadData()
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Uses whatever the flags hold now, which is false until updateDownloadFlags has run.
        val downloadNotify = requireView().findViewById<ImageView>(R.id.download_notify)
        downloadNotify.setVisible(hasInstall || hasDownload || hasUpdate)

        updateMessageNotify(NotifyMessage(type = 9))
    }

    override fun handleEvent(event: MessageEvent) {
        // Branches are checked in order and only the first match runs, so a NotifyMessage body on
        // an event with a listed what never reaches the last branch.
        when {
            event.what == 35 -> {
                // The body is cast to Boolean; only false resets the views.
                if (!(event.body as Boolean)) {
                    resetViews()
                }
            }
            event.what == 41 -> {
                // Runs in GlobalScope, so the 2000 ms delay and reload are not tied to this
                // fragment's lifecycle.
                GlobalScope.launchAfterDelay(2000L) {
                    reloadData()
                }
            }
            // Recomputes the download badge (the bus has already handed the event to every listener).
            event.what == 43 ||
                    event.what == 42 ||
                    event.what == 44 ||
                    event.what == 48 -> {
                updateDownloadFlags()
            }
            event.what == 60 -> {
                // Refreshes only the task and mall counters, not the banner list.
                otherServiceViewModel.getGatherData()
            }
            event.body is NotifyMessage -> {
                updateMessageNotify(event.body as NotifyMessage)
            }
        }
    }

    private fun updateMessageNotify(message: NotifyMessage) {
        val messageMap = GlobalDataSource.notifyStates
        // Only type 9 is handled; a missing key in notifyStates counts as false and hides the dot.
        when (message.type) {
            9 -> {
                val countInt = messageMap[9] ?: false
                messageNotifyIm.setVisible(countInt)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
