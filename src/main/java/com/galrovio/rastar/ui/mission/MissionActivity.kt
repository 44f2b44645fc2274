/*
 * Shows the mission screen: a weekly sign-in strip with its button, the coin balance, a member
 * bonus banner, a reminder switch and two mission lists, all fed by LiveData from MissionViewModel
 * and GlobalDataSource. initViews wires the clicks and lists, and bindData registers the observers
 * and requests the first mission load. The missionList observer fills signInRightCoin,
 * supplementSize and remindOn, which the snackbars, the member dialog and the reminder switch read
 * later. isNormalMode and todayIndex are set both by the sign-in records observer and by the
 * strip's selection listener. Together they decide whether the button follows the record's overall
 * isSignIn or one day's isSignIn.
 */
package com.galrovio.rastar.ui.mission

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.clamp
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.setThrottleClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupRecycler
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MissionListAdapter
import com.galrovio.rastar.data.model.MissionModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.ui.popup.PopSnackBar
import com.galrovio.rastar.viewmodel.MissionViewModel
import app.context.StatusBarUtils
import app.context.dipToPx
import app.context.fromHtml
import app.event.MessageEvent
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import kotlinx.android.synthetic.main.activity_mission.*
import kotlinx.coroutines.GlobalScope

/**
 * The route path under which the router opens this screen; go_mall uses a path of the same form to
 * open the mall.
 */
@Route(path = "/mission/list")
class MissionActivity : BaseActivity() {
    /**
     * The daily and more lists each get their own adapter, so completeMission can search and
     * refresh each list independently.
     */
    private val dailyAdapter by lazy {
        MissionListAdapter()
    }
    private val moreAdapter by lazy {
        MissionListAdapter()
    }
    /**
     * Scoped to this activity by viewModels(), so the same instance survives configuration
     * changes.
     */
    private val viewModel: MissionViewModel by viewModels()
    /**
     * -1 means no member level is known, and updateMemberBuffer then hides the banner.
     */
    private var memberLevel: Int = -1
    /**
     * Indexed by memberLevel clamped to 0..3; for example, level 7 clamps to 3 and shows the last
     * icon.
     */
    private val memberIconList: ArrayList<Int> = arrayListOf(
        R.drawable.ic_warrior,
        R.drawable.ic_captain,
        R.drawable.ic_king,
        R.drawable.ic_star
    )

    /**
     * Passed to the member sign-in dialog. It is set from the mission list and, on a manual
     * sign-in, from the record unless the record holds -1.
     */
    private var supplementSize: Int = -1

    /**
     * The coin amount from the mission list, used in the member banner text and in the manual
     * sign-in snackbar.
     */
    private var signInRightCoin = 0

    /**
     * Holds the switch position from before the last user toggle, so a false result from
     * signInRemind can put the switch back.
     */
    private var remindOn = false

    /**
     * Used by pull-to-refresh to reload both the mission list and the global user data.
     */
    private fun refreshMissionData() {
        viewModel.loadMissionList()
        GlobalDataSource.loadIfLoggedIn()
    }

    /**
     * Level 0 gets a plain string. Higher levels get an HTML-formatted string with signInRightCoin
     * filled in.
     */
    private fun updateMemberBuffer() {
        if (memberLevel == -1) {
            member_buffer_group.setVisible(false)
        } else {
            member_buffer_group.setVisible(true)
            val idx = memberLevel.clamp(0, 3)
            val icon = memberIconList[idx]
            val tipText = if (memberLevel == 0) {
                getString(R.string.label_sign_in_buff)
            } else {
                getString(
                    R.string.mission_sign_buffer_member,
                    signInRightCoin
                ).fromHtml()
            }
            level_tag.setImageResource(icon)
            tip.text = tipText
        }
    }

    /**
     * 普通签到/会员签到
     */
    private var isNormalMode: Boolean = true // true 普通签到, false 会员签到
    /**
     * Index into dayOfWeek of the day the button acts on. It stays -1 until the records observer
     * finds today in normal mode or the strip reports a selection.
     */
    private var todayIndex = -1

    override fun onDestroy() {
        // Tracks the task home view only when isFirstTodayVisit returns true for the key
        // mission_home.
        if (isFirstTodayVisit("mission_home")) {
            AnalyticsTracker.trackTaskHomeShow()
        }
        super.onDestroy()
    }

    override fun bindData() {
        registerLoadingObserver(viewModel)
        //coin
        coin_num.text = getString(R.string.common_coin, 0)
        // The coin text starts at 0 and changes only when the material list holds an entry with
        // itemId 5. That entry's num replaces the text; with no match, the text stays as it is.
        GlobalDataSource.material
            .observe(this, Observer {
                it?.find { item ->
                    item.itemId == 5
                }?.run {
                    coin_num.text = getString(R.string.common_coin, num)
                }
            })
        //签到记录
        viewModel.signInRecords.observe(this, Observer {
            // Only manual sign-in results show snackbars and refresh the global data. Other
            // results only redraw the strip and the button.
            if (it.manual) {
                PopSnackBar.getInstance().apply {
                    enqueueSnackbar(
                        this@MissionActivity,
                        1,
                        getString(R.string.ts_sign_in_success_coin, signInRightCoin),
                        it.signInReward
                    )
                    scheduleCheck()
                }
                GlobalDataSource.loadIfLoggedIn()
                if (it.exp > 0) {
                    // The exp snackbar is enqueued 500 ms after the coin snackbar, and only when
                    // exp is positive.
                    GlobalScope.launchAfterDelay(500) {
                        PopSnackBar.getInstance().apply {
                            enqueueSnackbar(
                                this@MissionActivity,
                                4,
                                getString(R.string.ts_sign_in_success_exp),
                                it.exp
                            )
                            scheduleCheck()
                        }
                    }
                }
                // Marks the record signed in, so the stage computed below draws the button as
                // completed.
                it.isSignIn = true
            }
            // A supplementSize of -1 in the record leaves the value from the mission list in
            // place.
            if (it.manual && it.supplementSize != -1) {
                supplementSize = it.supplementSize
            }
            sign_in_days.text =
                getString(R.string.mission_sign_in_sub_title, it.signInDays).fromHtml()
            // Runs only in normal mode, so a day the user picked in member mode is not
            // overwritten. If several days were flagged today, the last one would win.
            val to = it.dayOfWeek.size - 1
            if (isNormalMode) {
                for (i in 0..to) {
                    if (it.dayOfWeek[i].isToday)
                        todayIndex = i
                }
            }
            sign_in_layout.bindingMission(it.dayOfWeek, it.manual, todayIndex)

            // 根据StageStatus来加载按钮 普通/补签
            val stage = if (isNormalMode) it.isSignIn else it.dayOfWeek[todayIndex].isSignIn
            updateSignInButton(stage)

        })
        //签到提醒开关
        viewModel.signInRemind.observe(this, Observer {
            // Only a false result resets the switch, to remindOn.
            if (!it) {
                reminder_sw.isChecked = remindOn
            }
        })
        //task mission list
        val userInfo = GlobalDataSource.userInfo.value
        // Reads the current value first, so memberLevel is set before the observer's first
        // callback. The observer then refreshes the banner on every change.
        memberLevel = userInfo?.memberLevel?.level ?: -1
        GlobalDataSource.userInfo
            .observe(this, Observer {
                memberLevel = it?.memberLevel?.level ?: -1
                updateMemberBuffer()
            })
        viewModel.missionList.observe(this, Observer {
            // Ends the refresh indicator once fresh data arrives.
            refresh_view.finishRefresh()
            signInRightCoin = it.signInRightCoin
            supplementSize = it.supplementSize
            reminder_sw.isChecked = it.signRemindState
            remindOn = it.signRemindState

            updateMemberBuffer()

            dailyAdapter.submitList(it.dailyMissionList)
            moreAdapter.submitList(it.moreMissionList)
        })
        viewModel.loadMissionList()
    }

    /**
     * A completed stage shows the finish text and is not clickable. Otherwise the text depends on
     * the mode: normal mode shows today's coinNum, or 0 when there are no records or no today
     * entry, and member mode shows a fixed label.
     */
    private fun updateSignInButton(isCompleted: Boolean) {
        var btnText: String
        val bgColor: Int  //changed according to current stage
        val fontColor: Int
        val isClickable: Boolean

        if (isCompleted) {
            btnText = getString(R.string.bt_sign_in_finish)
            bgColor = R.color.color_663cf172
            fontColor = R.color.color_f7791f
            isClickable = false
        } else {
            if (isNormalMode) {
                // 普通签到
                val todayReward =
                    (viewModel.signInRecords.value)?.dayOfWeek?.find { it.isToday }?.coinNum ?: 0
                btnText = getString(R.string.bt_sign_in, todayReward)
            } else {
                // 会员签到
                btnText = getString(R.string.member_sign_in)
            }

            bgColor = R.color.globalTheme
            fontColor = R.color.colorButtonText
            isClickable = true
        }
        sign_in.apply {
            setBackgroundColor(ContextCompat.getColor(this@MissionActivity, bgColor))
            setTextColor(ContextCompat.getColor(this@MissionActivity, fontColor))
            text = btnText
            this.isClickable = isClickable
        }
    }

    override fun initViews() {
        if (ThemeManager.isNightMode().not()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        status_bar.layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        status_bar.requestLayout()
        toolbar_title.text = getString(R.string.mission_title)
        go_mall.setThrottleClick {
            AnalyticsTracker.trackTaskExchangeClick()
            Router.navigate("/mall/activity")
        }
        sign_in.setThrottleClick {
            // 根据不同stageStatus来sign_in
            AnalyticsTracker.trackTaskSignClick()
            // Normal mode signs in directly. Member mode first shows the dialog with
            // supplementSize, then signs in for the signDate of the day at todayIndex.
            if (isNormalMode) {
                viewModel.dailySignIn()
            } else {
                DialogUtils.showMemberSingInDialog(this, supplementSize) {
                    viewModel.signInRecords.value?.dayOfWeek?.get(todayIndex)?.apply {
                        viewModel.signInForMember(signDate)
                    } ?: run {
                        Slog.debug("signInForMember failure,signDate == null")
                    }
                }
            }
        }
        refresh_view.setOnRefreshListener {
            refresh_view.finishRefresh(10000)
            refreshMissionData()
        }
        more_mission_banner.setThrottleClick {   // 更多任务广告栏
        }
        daily_mission_list.apply {
            setupRecycler()
            addItemDecoration(LinearSpaceDecoration(context.dipToPx(1)).apply {
                setIncludeEdge(false)
            })
            adapter = dailyAdapter
            layoutManager = LinearLayoutManager(this@MissionActivity)
        }
        more_mission_list.apply {
            setupRecycler()
            addItemDecoration(LinearSpaceDecoration(context.dipToPx(1)).apply {
                setIncludeEdge(false)
            })
            adapter = moreAdapter
            layoutManager = LinearLayoutManager(this@MissionActivity)
        }
        // Switches the mode and target day, then redraws the button from that day's own isSignIn.
        sign_in_layout.setSelectedListener { index, isNormal ->
            isNormalMode = isNormal
            todayIndex = index
            viewModel.signInRecords.value?.let {
                updateSignInButton(it.dayOfWeek[todayIndex].isSignIn)
            }
        }
        reminder_sw.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // Turning the switch off asks for confirmation first; turning it on sends the
                // request at once.
                if (!isChecked) {
                    DialogUtils.showAppAlertDialog(
                        this,
                        getString(R.string.mission_sign_close_reminder_title),
                        getString(R.string.mission_sign_close_reminder_content),
                        getString(R.string.common_cancel),
                        getString(R.string.mine_log_out),
                        false,
                        {
                            // !isChecked is the state before the toggle, stored so the
                            // signInRemind observer can restore it.
                            remindOn = !isChecked
                            viewModel.signInRemind(isChecked)
                        },
                        {
                            // Cancel puts the switch back on, since the user tap had already
                            // turned it off.
                            remindOn = false
                            reminder_sw.isChecked = true
                        }
                    )
                } else {
                    remindOn = !isChecked
                    viewModel.signInRemind(isChecked)
                }
            }
        }
    }

    /**
     * Sets state to COMPLETE on the matching item in both lists and refreshes that row. It returns
     * the item from the more list if one is found there, else the one from the daily list, or null
     * when neither list has the id. updateRewardRedDot runs in every case.
     */
    private fun completeMission(id: String): MissionModel? {
        var model = dailyAdapter.items.find {
            it.id == id
        }?.apply {
            val index = dailyAdapter.items.indexOf(this)
            state = "COMPLETE"
            dailyAdapter.notifyItemChanged(index)
        }
        moreAdapter.items.find {
            it.id == id
        }?.run {
            val index = moreAdapter.items.indexOf(this)
            state = "COMPLETE"
            moreAdapter.notifyItemChanged(index)
            model = this
        }
        viewModel.updateRewardRedDot(id)
        return model
    }

    override fun getLayoutId(): Int = R.layout.activity_mission

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            // The body is read as a String. "-1" forces the completed button, "-3" forces the
            // active button, and any other value is treated as a mission id.
            58 -> {
                (event.body as String).let {
                    when (it) {
                        "-1" -> {
                            updateSignInButton(true)
                        }
                        "-3" -> {
                            updateSignInButton(false)
                        }
                        else -> {
                            // Uses the same stage rule as the records observer; with no records,
                            // the button is drawn as not completed.
                            updateSignInButton(viewModel.signInRecords.value?.let { r ->
                                if (isNormalMode) r.isSignIn else r.dayOfWeek[todayIndex].isSignIn
                            } ?: false)
                            // A snackbar with the mission's name and coinCount is shown only when
                            // the id matched an item.
                            val mission = completeMission(event.body as String)
                            GlobalDataSource.loadIfLoggedIn()
                            mission?.let { model ->
                                PopSnackBar.getInstance().apply {
                                    enqueueSnackbar(
                                        this@MissionActivity,
                                        1,
                                        getString(R.string.ts_mission_finish, model.name),
                                        model.coinCount
                                    )
                                    scheduleCheck()
                                }
                            }
                        }
                    }
                }
            }
            // Both event codes simply reload the mission list.
            59, 65 -> {
                viewModel.loadMissionList()
            }
        }
    }
}
