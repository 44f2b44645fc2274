/*
 * Runs a dungeon fighting screen. It binds views, observes user info and the LiveData of
 * DungeonViewModel, passes boss and attack data to BossLayout, and switches one button between
 * claiming offline rewards, challenging the next floor and force-stopping a fight. A Handler-based
 * ticker refreshes user info every minute and polls every three seconds; after each fight a chain
 * of one-second countdown runnables selects the next boss. Flags on the view model
 * (rewardAvailable, attackListRefresh, pendingReset, rewardReceivable, offlineRewardClaimed)
 * decide which observer reacts to an emission and in what order. Observers in bindData write to
 * the lateinit views bound in initViews, so those views must be bound first.
 */
package com.galrovio.rastar.ui.home

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.NoScrollOnTouchRecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AttackMessageListAdapter
import com.galrovio.rastar.adapter.DungeonNextRewardAdapter
import com.galrovio.rastar.data.event.PageEvent
import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.model.BossConfigItem
import com.galrovio.rastar.data.model.DungeonConfigModel
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DungeonChallengeRewardDialog
import com.galrovio.rastar.ui.dialog.DungeonOfflineRewardDialog
import com.galrovio.rastar.ui.dialog.FightingFailDialog
import com.galrovio.rastar.ui.dialog.UpdateLevelDialog
import com.galrovio.rastar.view.image.BossLayout
import com.galrovio.rastar.view.progress.ProgressView
import com.galrovio.rastar.viewmodel.DungeonViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.fragment.StateListener
import app.context.dipToPx
import app.context.StatusBarUtils
import app.format.LazyWeakReference
import app.image.transform.copyFrom
import app.route.activity.ThemeManager

/**
 * The screen is reachable through the router at this path. It is also BossLayout's listener for
 * fight end, fight messages and reward requests, and the view model's state listener.
 */
@Route(path = "/material/dungeon")
class DungeonActivity : BaseActivity(), BossLayout.OnFightingFinishListener,
    BossLayout.OnFightingMessageListener, BossLayout.OnRequestRewardListener, StateListener {

    private lateinit var myLevelTv: TextView
    private lateinit var myLevelProgressTv: TextView
    private lateinit var dungeonLevelTv: TextView
    private lateinit var dungeonLevelMsgTv: TextView
    private lateinit var userLevelProgress: ProgressView
    private lateinit var expSpeedTv: TextView
    private lateinit var bossLayout: BossLayout

    private lateinit var challengeBt: ImageView
    private lateinit var challengeIv: ImageView
    private lateinit var challengeTv: TextView

    private lateinit var attackDesListView: NoScrollOnTouchRecyclerView
    private lateinit var adapter: AttackMessageListAdapter

    private lateinit var nextRewardAdapter: DungeonNextRewardAdapter
    private lateinit var nextRewardList: RecyclerView
    private lateinit var sceneView: View

    /**
     * Makes sure BossLayout receives the user only from the first non-null userInfo emission;
     * later emissions only refresh the level and exp views.
     */
    private var userInitialized = false

    private lateinit var attackListContainer: ConstraintLayout

    private val dungeonViewModel by lazy {
        ViewModelProvider(this).get(DungeonViewModel::class.java)
    }

    /**
     * Posts the two periodic tick messages and also the countdown and scroll runnables, so
     * cancelTimers can clear all of them from one Handler.
     */
    private val ticker = Ticker(this)

    /**
     * The three roles of the challenge button. setFightingBtnState redraws the button only when
     * the state actually changes.
     */
    private enum class FightingBtnState {
        OFFLINE, CHALLENGE, IMMEDIATELY
    }

    /**
     * Starts as CHALLENGE, so an early setFightingBtnState(CHALLENGE) is a no-op; the
     * dungeonConfig observer writes the floor label itself in this state.
     */
    private var fightingBtnState: FightingBtnState = FightingBtnState.CHALLENGE

    companion object {

        /**
         * Message what codes that Ticker.handleMessage uses to tell the two periodic ticks apart.
         */
        private const val TICK_MINUTE = 17
        private const val TICK_ATTACK = 18

        private const val ONE_MINUTE = 60_000L
        private const val THREE_SECONDS = 3_000L

    }

    override fun getLayoutId(): Int = R.layout.dungeon_layout_activity

    override fun initViews() {
        if (!ThemeManager.isNightMode()) StatusBarUtils.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.dungeon_title)

        myLevelTv = findViewById(R.id.my_level_tv)
        userLevelProgress = findViewById(R.id.my_level_pv)
        expSpeedTv = findViewById(R.id.exp_speed_tv)
        bossLayout = findViewById(R.id.boss_layout)
        challengeBt = findViewById(R.id.challenge_bt)
        challengeTv = findViewById(R.id.challenge_tv)
        challengeIv = findViewById(R.id.challenge_iv)

        attackDesListView = findViewById(R.id.attack_des_view)

        myLevelProgressTv = findViewById(R.id.my_level_progress_tv)
        dungeonLevelTv = findViewById(R.id.dungeon_level_tv)

        dungeonLevelMsgTv = findViewById(R.id.dungeon_level_msg_tv)

        nextRewardList = findViewById(R.id.next_reward_list)

        sceneView = findViewById(R.id.bg_layout)

        attackListContainer = findViewById(R.id.attack_list_container)

        val behavior = BottomSheetBehavior.from(attackListContainer)

        // The container's height is only known after layout. This one-shot listener removes
        // itself, then sizes the bottom sheet. Example: container height 1600 px, button bottom
        // 1200 px and 35 dp = 105 px at density 3 give a peek height of 505 px; the list's max
        // height is the container height minus the toolbar height.
        attackListContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                attackListContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                behavior.peekHeight =
                    attackListContainer.height - challengeBt.bottom + this@DungeonActivity.dipToPx(35)
                attackDesListView.maxHeight =
                    attackListContainer.height - findViewById<FrameLayout>(R.id.toolbar).height
            }
        })

        // The list uses a reversed layout; appendAttackMessage scrolls to the last adapter
        // position after each new line.
        attackDesListView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        adapter = AttackMessageListAdapter()
        attackDesListView.setAdapter(adapter)

        nextRewardAdapter = DungeonNextRewardAdapter()
        nextRewardList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        nextRewardList.adapter = nextRewardAdapter

        bossLayout.onFightingFinishListener = this
        bossLayout.onDispatchFightingMessageListener = this
        bossLayout.onRequestRewardListener = this

        // The click result depends on fightingBtnState at the moment of the tap.
        challengeBt.setOnClick {
            when (fightingBtnState) {
                // This only records the main-boss choice on the view model and disables the
                // button. The button is enabled again by a dungeonConfig emission (unless
                // maxLevel) or by applyAttackData when pendingReset is set.
                FightingBtnState.CHALLENGE -> {
                    dungeonViewModel.mainBossSelected = true
                    challengeBt.isEnabled = false
                    challengeTv.setText(R.string.start_fight)
                }
                FightingBtnState.IMMEDIATELY -> {
                    bossLayout.forceFinish()
                }
                // Takes the same path as a reward request coming from BossLayout.
                FightingBtnState.OFFLINE -> {
                    onRewardRequested()
                }
                else -> (Unit)
            }
        }

        findViewById<ImageView>(R.id.toBag).setOnClick {
            openBackpack()
        }
    }

    private fun openBackpack() {
        Router.navigate("/material/backpack")
    }

    override fun bindData() {

        // The progress fraction is exp / upExp; for example, 30 / 120 fills a quarter of the bar.
        GlobalDataSource.userInfo.observe(this, Observer<UserInfo> {
            if (null == it) return@Observer
            myLevelTv.text = "${it.level}"
            userLevelProgress.smoothChangeProgress(it.exp.toFloat() / it.upExp)
            myLevelProgressTv.text =
                getString(R.string.user_exp_format, it.exp, it.upExp)
            if (userInitialized.not()) {
                bossLayout.setCurrentUser(it)
                userInitialized = true
            }
        })

        // The challenge label shows the next floor, castleLevel + 1 (castleLevel 4 shows floor 5).
        // It is written only in CHALLENGE so that the OFFLINE and IMMEDIATELY labels are not
        // overwritten. The button is disabled once maxLevel is true.
        dungeonViewModel.dungeonConfig.observe(this, Observer {

            val dungeonLevel = it.castleLevel
            dungeonLevelTv.text = getString(R.string.dungeon_level_format, dungeonLevel)

            if (fightingBtnState == FightingBtnState.CHALLENGE) {
                challengeTv.text =
                    getString(R.string.floor_challenge_format, dungeonLevel + 1)
            }

            challengeBt.isEnabled = it.maxLevel.not()

            // The first config while rewardAvailable is false sets the flag and selects a boss
            // once; onAttackTick relies on the same flag to choose between selectBoss and
            // reloading the config.
            if (dungeonViewModel.rewardAvailable.not()) {
                dungeonViewModel.rewardAvailable = true
                dungeonViewModel.selectBoss()
            }

            // May switch the button to OFFLINE and start loading the offline reward list.
            applyDungeonConfig(it)

            val autoReward = it.autoRewardInfo
            // The exp speed comes from the first auto-reward entry's num; a null or empty list
            // leaves the previous text in place.
            if (autoReward.isNullOrEmpty().not()) {
                expSpeedTv.text = getString(R.string.dungeon_exp_speed, autoReward!![0].num)
            }

            dungeonLevelMsgTv.text = it.nextMessage

            // Each next-floor item is copied into a MaterialUiModel. A null or empty nextItem
            // keeps whatever list the adapter already shows.
            it.nextItem?.let {
                if (it.isNotEmpty()) {
                    val list = mutableListOf<MaterialUiModel>()
                    it.forEach {
                        val uiModel = MaterialUiModel()
                        uiModel.copyFrom(it)
                        list.add(uiModel)
                    }
                    nextRewardAdapter.submitList(list)
                }
            }

        })

        // The boss LiveData is observed with a no-op observer; its value is read directly through
        // boss.value!! elsewhere.
        dungeonViewModel.boss.observe(this, EmptyDungeonObserver)

        // When attackListRefresh is set, the flag is cleared first so that only this emission
        // animates. The boss is set, and the scene fades out while the background is swapped (the
        // config background during a reset, otherwise the fixed value 2). The attack data is
        // applied only after the fade-in; without a refresh it is applied at once. Both boss.value
        // and dungeonConfig.value must be non-null here.
        dungeonViewModel.attackList.observe(this, Observer {
            if (dungeonViewModel.attackListRefresh) {
                dungeonViewModel.attackListRefresh = false
                bossLayout.setCurrentBoss(dungeonViewModel.boss.value!!)

                sceneView.switchWithAnimation(onSwitch = {
                    if (dungeonViewModel.pendingReset) {
                        bossLayout.setBackground(dungeonViewModel.dungeonConfig.value!!.background)
                    } else {
                        bossLayout.setBackground(2)
                    }
                }, onEnd = {
                    applyAttackData(it)
                })
            } else {
                applyAttackData(it)
            }
        })

        // A new owned-equip emission means a challenge reward arrived. The code reloads the
        // config, shows the reward dialog, then refreshes materials and user info.
        dungeonViewModel.ownedEquip.observe(this, Observer {
            dungeonViewModel.loadDungeonConfig()
            showChallengeRewardDialog(it)

            GlobalDataSource.loadUserMaterialList()
            GlobalDataSource.refreshUserInfo()
        })

        // Routes the view model's load states to onStateChanged.
        dungeonViewModel.observeStateListener(this, this)

        // Only a false flag reacts, by showing the fail dialog; true is ignored.
        dungeonViewModel.rewardFlag.observe(this, Observer {
            if (it.not()) showChallengeFailDialog()
        })

        // Offline items are always shown on BossLayout. The dialog opens only when
        // handleNoOfflineReward set rewardReceivable, and the flag is cleared first so later
        // emissions don't reopen it.
        dungeonViewModel.equipList.observe(this, Observer {
            bossLayout.showOfflineReward(it)

            if (dungeonViewModel.rewardReceivable) {
                dungeonViewModel.rewardReceivable = false
                showOfflineRewardDialog(it)
            }
        })

        // A claimed offline reward returns the button to CHALLENGE. A level gain refreshes the
        // user and shows the level-up dialog; otherwise a toast shows the offline_max message.
        dungeonViewModel.offlineReward.observe(this, Observer {

            setFightingBtnState(FightingBtnState.CHALLENGE)

            if (it.currentLevel > it.previousLevel) {
                GlobalDataSource.refreshUserInfo()
                showUpdateLevelDialog(it)
            } else {
                AppToast.showNeutralToast(R.string.offline_max)
            }

            bossLayout.dismissOfflineReward()

            GlobalDataSource.loadUserMaterialList()
            GlobalDataSource.hideNotify(2)

        })

        // Starts both timers and the first config load once all observers are registered.
        startTicking()

        GlobalDataSource.refreshUserInfo()

    }

    /**
     * The hasMessages guards in both schedulers mean repeated calls never stack duplicate ticks.
     */
    private fun startTicking() {
        scheduleMinuteTick()
        scheduleAttackTick()

        dungeonViewModel.loadDungeonConfig()
    }

    /**
     * During a pending reset, the button is enabled and becomes a force-stop button as soon as
     * attack data is applied.
     */
    private fun applyAttackData(attackList: List<AttackBean>) {
        bossLayout.setAttackData(attackList)
        if (dungeonViewModel.pendingReset) {
            challengeBt.isEnabled = true
            setFightingBtnState(FightingBtnState.IMMEDIATELY)
        }
    }

    override fun updateOnlineState(isOnline: Boolean) {
        super.updateOnlineState(isOnline)

        // After reconnecting, the config is reloaded only if none was ever loaded; otherwise the
        // attack tick keeps polling.
        if (isOnline) {
            if (null == dungeonViewModel.dungeonConfig.value) {
                dungeonViewModel.loadDungeonConfig()
            }
        }
    }

    /**
     * Dispatches the periodic user refresh (TICK_MINUTE) and attack polling (TICK_ATTACK) messages.
     */
    private class Ticker(private val activity: DungeonActivity) : Handler() {
        /**
         * Ticks are dispatched through the nullable dungeonActivity, so a null value drops the
         * tick.
         */
        private val dungeonActivity by LazyWeakReference { activity }

        /**
         * Runnables posted with postDelayed run as message callbacks and never reach this method;
         * any other what code is ignored.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TICK_MINUTE -> {
                    dungeonActivity?.onMinuteTick()
                }
                TICK_ATTACK -> {
                    dungeonActivity?.onAttackTick()
                }
                else -> (Unit)
            }
        }

    }

    private fun showOfflineRewardDialog(itemList: List<MyEquipItem>) {
        // No dialog appears until a config is loaded. Confirming calls receiveOfflineReward, whose
        // result arrives through the offlineReward observer.
        dungeonViewModel.dungeonConfig.value?.let {
            DungeonOfflineRewardDialog(this, it, itemList) {
                dungeonViewModel.receiveOfflineReward()
            }.show()
        }
    }

    private fun showChallengeRewardDialog(itemList: List<MyEquipItem>) {
        DungeonChallengeRewardDialog(this, itemList).show()
    }

    private fun showChallengeFailDialog() {
        // Failing sends the user to the home page with a weapon PageEvent, then leaves this screen
        // through onBackPressed.
        FightingFailDialog().apply {
            onFail = {
                Router.navigate("/main/home") {
                    withParcelable("router", PageEvent("weapon"))
                }
                onBackPressed()
            }
        }.show(supportFragmentManager, "fail")
    }

    private fun showUpdateLevelDialog(offlineRewardModel: DungeonOfflineRewardModel) {
        UpdateLevelDialog.newInstance(offlineRewardModel).show(supportFragmentManager, "update")
    }

    private fun applyDungeonConfig(config: DungeonConfigModel) {
        // An offlineTime of 60 or more loads the offline reward list and shows the claim button;
        // 59 or less hides notification 2 instead.
        if (config.offlineTime >= 60) {
            dungeonViewModel.loadOfflineRewardList()
            setFightingBtnState(FightingBtnState.OFFLINE)
        } else {
            GlobalDataSource.hideNotify(2)
        }
    }

    /**
     * Cancelling the scene animation keeps its withEndAction from running, so applyAttackData
     * cannot fire after destruction.
     */
    override fun onDestroy() {
        bossLayout.stop()
        cancelTimers()
        sceneView.clearAnimation()
        sceneView.animate().cancel()
        super.onDestroy()
    }

    /**
     * After one second, a countdown of 3 starts: it shows 3, 2 and 1 at one-second steps, and
     * updateCountdown(0) selects the next boss about four seconds after the fight ends. A forced
     * stop returns the button to CHALLENGE.
     */
    override fun onFightingFinish() {
        appendAttackMessage("【${bossLayout.getAttackTime()}】${getString(R.string.round_finish_check_backpack)}")

        if (dungeonViewModel.pendingReset) {
            dungeonViewModel.loadDungeonReward()
        }

        if (fightingBtnState == FightingBtnState.IMMEDIATELY) {
            setFightingBtnState(FightingBtnState.CHALLENGE)
        }

        ticker.postDelayed(CountdownRunnable(this, 3), 1000)
    }


    override fun onFightingMessage(message: String) {
        appendAttackMessage(message)
    }


    /**
     * The icon is visible only in IMMEDIATELY. OFFLINE uses the orange background and the other
     * states use blue.
     */
    private fun setFightingBtnState(state: FightingBtnState) {
        if (state != fightingBtnState) {

            fightingBtnState = state

            when (state) {
                FightingBtnState.OFFLINE -> {
                    challengeIv.visibility = View.GONE
                    challengeBt.setBackgroundResource(R.drawable.self_adaption_orange)
                    challengeTv.setText(R.string.receive_offline_reward)
                }

                FightingBtnState.CHALLENGE -> {
                    challengeIv.visibility = View.GONE
                    challengeBt.setBackgroundResource(R.drawable.self_adaption_blue)
                    // Shows the next floor when a config is loaded, otherwise the generic
                    // challenge label.
                    dungeonViewModel.dungeonConfig.value?.let {
                        challengeTv.text =
                            getString(R.string.floor_challenge_format, it.castleLevel + 1)
                    } ?: let {
                        challengeTv.setText(R.string.floor_challenge)
                    }
                }

                FightingBtnState.IMMEDIATELY -> {
                    challengeBt.setBackgroundResource(R.drawable.self_adaption_blue)
                    challengeIv.visibility = View.VISIBLE
                    challengeTv.setText(R.string.force_stop_fight)
                }

                else -> (Unit)
            }
        }
    }

    /**
     * A cached equip list opens the dialog at once. Otherwise the list is requested and the
     * equipList observer opens the dialog when the list arrives.
     */
    override fun onRewardRequested() {
        dungeonViewModel.equipList.value?.let {
            showOfflineRewardDialog(it)
        } ?: let {
            handleNoOfflineReward()
        }

    }

    /**
     * On SUCCESS, the log line says whether the round reset or the fight moved on. The boss is set
     * directly unless the attackList observer is about to set it during its refresh animation.
     */
    override fun onStateChanged(state: State) {
        when (state) {
            State.SUCCESS -> {
                val msgRes =
                    if (dungeonViewModel.pendingReset) R.string.round_reset else R.string.run_to_next_level
                appendAttackMessage("【${bossLayout.getAttackTime()}】${getString(msgRes)}")

                if (dungeonViewModel.attackListRefresh.not()) {
                    bossLayout.setCurrentBoss(dungeonViewModel.boss.value!!)
                }
            }

            else -> (Unit)
        }
    }

    private fun handleNoOfflineReward() {
        dungeonViewModel.rewardReceivable = true
        dungeonViewModel.loadOfflineRewardList()
    }

    /**
     * Polls only after the offline reward is claimed. With rewardAvailable it selects a boss;
     * without it, it reloads the config, whose observer then sets the flag and selects one. The
     * next tick is always scheduled, so polling keeps running.
     */
    private fun onAttackTick() {

        if (dungeonViewModel.offlineRewardClaimed) {
            if (dungeonViewModel.rewardAvailable) {
                dungeonViewModel.selectBoss()
            } else {
                dungeonViewModel.loadDungeonConfig()
            }
        }

        scheduleAttackTick()
    }

    private fun scheduleAttackTick() {
        if (ticker.hasMessages(TICK_ATTACK).not()) {
            ticker.sendMessageDelayed(
                ticker.obtainMessage(TICK_ATTACK),
                THREE_SECONDS
            )
        }
    }

    /**
     * Refreshes user info and schedules the next minute tick, which keeps the cycle going every 60
     * seconds.
     */
    private fun onMinuteTick() {
        GlobalDataSource.refreshUserInfo()

        scheduleMinuteTick()
    }

    private fun scheduleMinuteTick() {
        if (ticker.hasMessages(TICK_MINUTE).not()) {
            ticker.sendMessageDelayed(
                ticker.obtainMessage(TICK_MINUTE),
                ONE_MINUTE
            )
        }
    }


    /**
     * Keeps the current boss observed; its value is read directly where needed.
     */
    private object EmptyDungeonObserver : Observer<BossConfigItem> {
        override fun onChanged(t: BossConfigItem?) {

        }
    }


    /**
     * The final removeCallbacksAndMessages(null) also drops pending countdown and scroll
     * runnables, not only the two tick messages.
     */
    private fun cancelTimers() {
        if (ticker.hasMessages(TICK_MINUTE)) {
            ticker.removeMessages(TICK_MINUTE)
        }

        if (ticker.hasMessages(TICK_ATTACK)) {
            ticker.removeMessages(TICK_ATTACK)
        }

        ticker.removeCallbacksAndMessages(null)
    }

    /**
     * The scroll is posted 50 ms later on ticker, so cancelTimers removes it too.
     */
    private fun appendAttackMessage(message: String) {
        adapter.addMessage(message)
        ticker.postDelayed({
            attackDesListView.scrollToPosition(adapter.itemCount - 1)
        }, 50)
    }

    private class CountdownRunnable(val dungeonActivity: DungeonActivity, val remainingSeconds: Int) : Runnable {
        override fun run() {
            dungeonActivity.updateCountdown(remainingSeconds)
        }

    }

    /**
     * Counts down from the value passed in, logging one cooldown line per second. The text says
     * main boss when mainBossSelected is set. At zero or below it selects the next boss and stops
     * posting.
     */
    fun updateCountdown(remainingSeconds: Int) {

        if (remainingSeconds <= 0) {
            dungeonViewModel.selectBoss()
        } else {
            val text = if (dungeonViewModel.mainBossSelected) getString(
                R.string.main_boss_attack_cd,
                remainingSeconds
            ) else getString(R.string.attack_cd, remainingSeconds)
            appendAttackMessage("【${bossLayout.getAttackTime()}】$text")
            ticker.postDelayed(CountdownRunnable(this, remainingSeconds - 1), 1000)
        }
    }
}

/** Fades the view out, runs onSwitch while it is hidden, fades it back in, then runs onEnd. */
private fun View.switchWithAnimation(onSwitch: () -> Unit, onEnd: () -> Unit) {
    // Each fade takes 300 ms, so onEnd runs about 600 ms after the call, and only if neither
    // animation was cancelled.
    animate().alpha(0f).setDuration(300).withEndAction {
        onSwitch()
        animate().alpha(1f).setDuration(300).withEndAction(onEnd)
    }
}
