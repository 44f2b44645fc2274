package com.galrovio.rastar.view.image

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.glide.GifTarget
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.model.BossConfigItem
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.ui.AttackDetail
import com.galrovio.rastar.data.ui.AttackMessage
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.LoadConfigurer
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.extensions.loadImage
import com.galrovio.rastar.view.progress.ProgressView
import app.image.transform.copyFrom
import app.format.LazyWeakReference
import app.context.getDrawable
import app.context.getDrawableId
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Kotlin runs the property initializers of a class with no primary constructor before this
 * constructor's body, so boxViewList already exists when the box icons are added below, and each
 * view field declared further down is assigned exactly once here.
 */
class BossLayout : ConstraintLayout {
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_boss_view, this, true)
        bossIv = findViewById(R.id.bossIv)
        characterIv = findViewById(R.id.characterIv)
        backgroundIv = findViewById(R.id.backgroundIv)
        bossNameTv = findViewById(R.id.bossNameTv)
        characterNameTv = findViewById(R.id.characterNameTv)
        characterBloodVolume = findViewById(R.id.characterBloodVolume)
        bossBloodVolume = findViewById(R.id.bossBloodVolume)
        userIcon = findViewById(R.id.userIcon)
        bossIcon = findViewById(R.id.bossIcon)
        bossBloodProgress = findViewById(R.id.bossBloodProgress)
        characterBloodProgress = findViewById(R.id.characterBloodProgress)

        // Holds the four reward box icons in display order; showOfflineReward fills them by index,
        // so no more than four rewards are ever shown.
        boxViewList.also {
            it.add(findViewById(R.id.boxIconFirst))
            it.add(findViewById(R.id.boxIconSecond))
            it.add(findViewById(R.id.boxIconThird))
            it.add(findViewById(R.id.boxIconFourth))
        }

        userIcon.setOnClick {
            Router.navigate("/material/backpack")
        }
    }

    /**
     * Flattened playback list built by setAttackData: one opening line, then one round header per
     * AttackBean followed by one entry per process step.
     */
    private val attackMessages = mutableListOf<AttackMessage>()
    /**
     * Index of the next message to show; -1 means playback has ended, which stops both the tick
     * loop and forceFinish.
     */
    private var currentIndex = 0
    /**
     * Copy of the list size taken when the list is built; it stays set after the list is cleared
     * at the end, so readers also check currentIndex >= 0 before indexing.
     */
    private var attackMessagesSize = 0
    /**
     * Full HP for each side, used to turn the HP in an AttackDetail into a fraction of the bar.
     */
    private var userTotalBlood = 0
    private var bossTotalBlood = 0
    private val bossIv: ImageView
    private val characterIv: ImageView
    private val backgroundIv: ImageView
    private val bossNameTv: TextView
    private val characterNameTv: TextView
    /**
     * Compared with AttackBean.roleId to tell the user's attacks from the boss's, so
     * setCurrentUser must run before setAttackData.
     */
    private var userRoleId: Long = 0

    private val characterBloodVolume: ProgressView
    private val bossBloodVolume: ProgressView
    private val userIcon: ImageView
    private val bossIcon: ImageView

    private val bossBloodProgress: TextView
    private val characterBloodProgress: TextView

    private val boxViewList = mutableListOf<ImageView>()

    private var bossType = 1

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    private var ticker: Ticker? = null

    /**
     * Set by ticker() and cleared by stop(); a tick that arrives while this is false does nothing.
     */
    private var messageEnabled = false

    fun setBackground(type: Int) {
        // The drawable is looked up by name, e.g. type 3 gives fightbg_3; a zero id means no such
        // resource, and the background is then left unchanged.
        if (context.getDrawableId("fightbg_$type") != 0) {
            backgroundIv.load(context.getDrawableId("fightbg_$type"))
        }
    }

    fun setCurrentBoss(boss: BossConfigItem) {
        bossNameTv.text = boss.nickname
        bossTotalBlood = boss.basicAttr.hp
        bossType = boss.type
        bossBloodVolume.smoothChangeProgress(1f)
        characterBloodVolume.smoothChangeProgress(1f)
        // The entrance GIF is used when a showup_<type> drawable exists; otherwise a still
        // attack_<type> image is shown.
        val drawable = context.getDrawableId("showup_$bossType")
        if (drawable != 0) {
            playGifAnimation(bossIv, drawable)
        } else {
            bossIv.setImageResource(context.getDrawableId("attack_$bossType"))
        }
        //头像
        bossIcon.setImageDrawable(context.getDrawable("avatar_$bossType"))
        characterIv.setImageResource(R.drawable.fight_attack)
    }

    fun setCurrentUser(userInfo: UserInfo) {
        userRoleId = userInfo.id
        userTotalBlood = userInfo.attrModel.hp
        characterNameTv.text = userInfo.nickname
        bossBloodVolume.smoothChangeProgress(1f)
        characterBloodVolume.smoothChangeProgress(1f)

        userIcon.load(userInfo.avatar, R.drawable.icon_default_head, -1)
    }

    /**
     * Fills both bars at once, with no animation, and writes "full/full" text only when that
     * side's total HP is positive.
     */
    private fun initialBlood() {
        bossBloodVolume.setProgress(1f)
        characterBloodVolume.setProgress(1f)
        if (userTotalBlood > 0) {
            characterBloodProgress.text =
                context.getString(R.string.stage_current_progress, userTotalBlood, userTotalBlood)
        }
        if (bossTotalBlood > 0) {
            bossBloodProgress.text =
                context.getString(R.string.stage_current_progress, bossTotalBlood, bossTotalBlood)
        }
    }

    fun setAttackData(list: List<AttackBean>) {
        initialBlood()
        attackMessages.clear()

        //数据归一到一起
//        "第1回合"总共有3条战斗的，但是每条都需要刷新血量。所以需要再组装下

        attackMessages.add(AttackMessage(context.getString(R.string.begin_fighting), "", null))
        // Example: two beans with 3 and 2 process steps give 1 + (1 + 3) + (1 + 2) = 8 messages,
        // shown one per tick.
        list.forEachIndexed { index, attackBean ->
            attackMessages.add(
                AttackMessage(
                    context.getString(R.string._round, index + 1),
                    "",
                    null
                )
            )
            // Each process step changes HP, so every step becomes its own message and can refresh
            // the bars.
            val isAttack = attackBean.roleId == userRoleId
            attackBean.process.forEach {
                var attackDetail: AttackDetail? = null
                if (isAttack) {
                    //我方角色攻击
                    attackDetail = AttackDetail(true, it.hp, it.enemyHp)
                } else {
                    // hp and enemyHp are swapped for the boss's turns, so AttackDetail.hp always
                    // holds the user's HP and enemyHp the boss's, whichever side attacked.
                    attackDetail = AttackDetail(false, it.enemyHp, it.hp)
                }
                attackMessages.add(AttackMessage(it.description, "", attackDetail))
            }
        }
        currentIndex = 0
        attackMessagesSize = attackMessages.size
        // Playback restarts from the first message; the reset to index 0 above makes a second call
        // replay the new list.
        start()
    }

    fun getAttackTime(): String {
        return timeFormat.format(Calendar.getInstance().time)
    }

    private fun characterDead() {
        playGifAnimation(characterIv, R.drawable.anim_role_die)
    }

    private fun monsterDead() {
        playGifAnimation(bossIv, context.getDrawableId("dead_$bossType"))
    }

    private fun playFightingAnimation(isAttack: Boolean) {
        if (isAttack) {
            playGifAnimation(characterIv, R.drawable.fight_attack)
            playGifAnimation(bossIv, context.getDrawableId("hurt_$bossType"))
        } else {
            playGifAnimation(bossIv, context.getDrawableId("attack_$bossType"))
            playGifAnimation(characterIv, R.drawable.anim_role_hurt)
        }
    }

    /**
     * The GIF is loaded only when the context is an Activity that is neither finishing nor
     * destroyed; in any other case the call does nothing.
     */
    private fun playGifAnimation(view: ImageView, @DrawableRes resourceId: Int) {
        if (context == null) return
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) return
            Glide.with(activity)
                .asGif()
                .load(resourceId)
                .into(GifTarget(view))
        }
    }

    /**
     * The Ticker is created once and reused; ticker() then schedules the next message, so calling
     * start() after stop() resumes at currentIndex.
     */
    fun start() {
        if (ticker == null) {
            ticker = Ticker(this)
        }
        ticker()
    }

    fun stop() {
        // Pending ticks are removed, and clearing messageEnabled also stops a tick that is already
        // being handled; state and currentIndex stay as they are.
        ticker?.removeMessages(MSG_TICK)

        messageEnabled = false
    }

    /**
     * Sends every remaining message at once, with no hit animations or bar changes along the way;
     * only the last message's detail updates the bars and plays the result.
     */
    fun forceFinish() {
        stop()

        // Does nothing if playback already ended (currentIndex -1) or no list was built.
        while (attackMessagesSize > 0 && currentIndex >= 0 && currentIndex < attackMessagesSize) {
            if (currentIndex == 0) {
                dispatchFightingState(FightingState.FIGHTING)
            }

            val attackMessage = attackMessages[currentIndex]
            attackMessage.time = getAttackTime()
            val isLastMessage = currentIndex == attackMessagesSize - 1
            dispatchFightingMessage("【${attackMessage.time}】${attackMessage.msg}")

            if (isLastMessage) {
                currentIndex = -1
                attackMessages.clear()
                attackMessage.detail?.let {
                    renderBloodStrip(it)
                    playResult(it)
                }
            } else {
                currentIndex++
            }
        }
    }

    /**
     * Handles one tick: it shows the message at currentIndex and either schedules the next tick
     * or, on the last message, ends playback.
     */
    private fun showCurrentAttackMessage() {
        if (!messageEnabled) {
            return
        }

        if (attackMessagesSize > 0 && currentIndex >= 0 && currentIndex < attackMessagesSize) {
            // The first message marks the change from WAIT to FIGHTING for listeners.
            if (currentIndex == 0) {
                dispatchFightingState(FightingState.FIGHTING)
            }

            val attackMessage = attackMessages[currentIndex]
            attackMessage.time = getAttackTime()
            val isLastMessage = currentIndex == attackMessagesSize - 1
            // Round headers and the opening line have no detail, so they only add text; the bars
            // and animations change only on process steps.
            attackMessage.detail?.let {
                renderBloodStrip(it)
                playFightingAnimation(it.attack)
            }
            dispatchFightingMessage("【${attackMessage.time}】${attackMessage.msg}")


            // If the last message has no detail, as with an empty list where only the opening line
            // exists, playResult is not called and FINISH is never dispatched.
            if (isLastMessage) {
                currentIndex = -1
                attackMessages.clear()
                attackMessage.detail?.let {
                    playResult(it)
                }
            } else {
                currentIndex++
                ticker()
            }
        }
    }

    //播放结束动画
    private fun playResult(attackDetail: AttackDetail) {
        // Both checks can pass, so both death animations can play when both sides reach zero.
        if (attackDetail.hp <= 0) {
            characterDead()
        }
        if (attackDetail.enemyHp <= 0) {
            monsterDead()
        }
        // The one-second delay lets the death GIFs play before FINISH and the finish callback
        // fire.
        postDelayed(
            {
                dispatchFightingState(FightingState.FINISH)
                onFightingFinishListener?.onFightingFinish()
            },
            1000
        )
    }

    //刷新血条
    private fun renderBloodStrip(attackDetail: AttackDetail) {
        // Each bar is set to the remaining share of full HP, e.g. 250 of 1000 gives 0.25; the text
        // is updated only when the total is positive.
        characterBloodVolume.smoothChangeProgress(attackDetail.hp / (userTotalBlood).toFloat())
        bossBloodVolume.smoothChangeProgress(attackDetail.enemyHp / (bossTotalBlood).toFloat())
        if (userTotalBlood > 0) {
            characterBloodProgress.text =
                context.getString(R.string.stage_current_progress, attackDetail.hp, userTotalBlood)
        }
        if (bossTotalBlood > 0) {
            bossBloodProgress.text = context.getString(
                R.string.stage_current_progress,
                attackDetail.enemyHp,
                bossTotalBlood
            )
        }
    }

    private fun dispatchFightingState(state: FightingState) {
        // The state is stored before listeners are told, so a listener reading state sees the new
        // value.
        this.state = state
        onStateChangeListener?.onStateChanged(state)
    }

    private fun dispatchFightingMessage(message: String) {
        onDispatchFightingMessageListener?.onFightingMessage(message)
    }

    private fun ticker() {
        // No tick is scheduled once playback has ended or the index is past the list.
        if (currentIndex < 0 || attackMessagesSize <= currentIndex) {
            return
        }
        messageEnabled = true
        // Scheduling only when no tick is already pending keeps repeated start() calls from
        // speeding up playback.
        if (ticker?.hasMessages(MSG_TICK) != true) {
            ticker?.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL)
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates it, which is the thread
     * start() runs on.
     */
    private class Ticker(bossLayout: BossLayout) : Handler() {
        /**
         * The layout is reached through this delegate, which can give null; in that case the tick
         * is simply dropped.
         */
        private val boss by LazyWeakReference { bossLayout }

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_TICK) {
                boss?.showCurrentAttackMessage()
            }
        }
    }

    /**
     * Starts at WAIT, becomes FIGHTING at the first message and FINISH one second after the last.
     */
    var state: FightingState = FightingState.WAIT

    var onDispatchFightingMessageListener: OnFightingMessageListener? = null
    var onFightingFinishListener: OnFightingFinishListener? = null
    private var onStateChangeListener: OnStateChangeListener? = null
    var onRequestRewardListener: OnRequestRewardListener? = null

    interface OnFightingMessageListener {
        fun onFightingMessage(msg: String)
    }

    interface OnFightingFinishListener {
        fun onFightingFinish()
    }

    interface OnRequestRewardListener {
        fun onRewardRequested()
    }

    fun showOfflineReward(rewardList: List<MyEquipItem>) {
        // Each reward is copied into a UI model to get its image URL; rewards past the fourth box
        // are ignored.
        val list = rewardList.map {
            MaterialUiModel().apply { copyFrom(it) }
        }
        list.forEachIndexed { index, bean ->
            if (index < boxViewList.size) {
                // Boxes beyond the number of rewards keep whatever visibility they already had.
                boxViewList[index].visibility = View.VISIBLE
                boxViewList[index].loadImage(bean.resourceUrl)
                // Every box sends the same callback, whichever reward was tapped.
                boxViewList[index].setOnClickListener {
                    onRequestRewardListener?.onRewardRequested()
                }
            }
        }
    }

    /**
     * Hides all four boxes and removes their click handlers, so hidden boxes cannot send reward
     * requests.
     */
    fun dismissOfflineReward() {
        boxViewList.forEach {
            it.visibility = View.GONE
            it.setOnClickListener(null)
        }
    }

    interface OnStateChangeListener {
        fun onStateChanged(state: FightingState)
    }

    enum class FightingState {
        WAIT,
        FIGHTING,
        FINISH
    }

    companion object {
        /**
         * One message is shown per second during playback.
         */
        const val TICK_INTERVAL: Long = 1000L
        const val MSG_TICK = 0x6
    }
}
