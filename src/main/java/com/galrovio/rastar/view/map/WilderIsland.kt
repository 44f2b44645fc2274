/*
 * Draws one square map island, 194dp on each side: a game icon, a name label, a follow button and
 * a download progress bar with a percent label. The bind methods set which module the follow
 * button requests and which game id the download callbacks respond to. Clicking the follow button
 * sends a follow request for the module in the background. onParentChanged registers the island
 * with GameManager2 and loads its current download state. recycle unregisters it. From then on,
 * progress and state callbacks feed updateProgress, which creates the reward bar on first use, and
 * drawChildren shows the bar only mid-download.
 */
package com.galrovio.rastar.view.map

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import app.net.error.ErrorUtils
import app.context.dipToPx
import app.event.EventPoster
import app.game.download.DownloadListener
import app.image.transform.toImageUrl
import spritemap.SpriteTag
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.model.GamePlateItem
import com.galrovio.rastar.data.model.LockGame
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.view.progress.GameRewardProgressDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WilderIsland(context: Context) : SpriteGroup(context), DownloadListener, SpriteTag {

    private var smallGap = context.dipToPx(4)
    private var textGap = context.dipToPx(10)

    private val progressHeight = context.dipToPx(9)
    private val progressStroke = context.dipToPx(1)
    private val progressDotSpacing = context.dipToPx(4)

    private val sidePadding = context.dipToPx(4)
    private val progressBottomMargin = context.dipToPx(18)
    private val iconTopMargin = context.dipToPx(42)
    private val buttonGap = context.dipToPx(8)

    private val progressText = TextSprite(context)

    private val nameText = TextSprite(context)
    private val iconSprite = Sprite(context)
    private var rewardDrawable: GameRewardProgressDrawable? = null

    private val followButton = Sprite(context)

    /**
     * Compared with RecommendGame.id in both download callbacks. bindGamePlate resets it to 0,
     * while bindLockGame copies the game's id.
     */
    private var gameId = 0
    private var moduleId = 0
    private var progress = 0

    /**
     * Read only inside createRewardDrawable. A value bound after the drawable already exists does
     * not change that drawable's mode.
     */
    private var downRewardType = 0

    init {
        width = context.dipToPx(194)
        height = context.dipToPx(194)
        url = "float_island_bg"

        iconSprite.width = context.dipToPx(36)
        iconSprite.height = context.dipToPx(36)
        addChild(iconSprite)

        nameText.setTextColor(R.color.indicatorUnCheckedColor)
        nameText.setTextSize(10)
        addChild(nameText)

        followButton.width = context.dipToPx(63)
        followButton.height = context.dipToPx(26)
        followButton.url = "btn_followisland"
        addChild(followButton)

        followButton.setOnClickListener {
            unlockGame()
        }

        progressText.setTextColor(R.color.textPrimary)
        progressText.setTextSize(10)
        progressText.isVisible = false
        addChild(progressText)
    }

    /**
     * Undoes the addListener done in onParentChanged, so a recycled island stops receiving
     * download callbacks.
     */
    override fun recycle() {
        super.recycle()
        GameManager2.removeListener(this)
    }

    override fun layoutChildren() {
        layoutIcon()
        layoutName()
        layoutButton()
        layoutProgressText()

        // The bar spans from 4dp inside the left edge to the right edge, and from 27dp (18dp
        // margin + 9dp height) above the bottom down to the bottom. The bounds are reapplied on
        // every layout because left and bottom can change after the drawable was created.
        rewardDrawable?.setBounds(
            left + sidePadding, bottom - progressBottomMargin - progressHeight,
            right, bottom
        )
    }

    fun getCurrentProgress() = progress

    private fun createRewardDrawable() {
        val rewardDrawable = GameRewardProgressDrawable()
        rewardDrawable.setStrokeWidth(progressStroke)
        rewardDrawable.setMode(downRewardType)
        // The inner width subtracts the padding twice (shl 1). With the 194dp island that gives
        // 186dp.
        rewardDrawable.layout(
            width - (sidePadding shl 1),
            progressHeight, progressDotSpacing
        )
        rewardDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.bgSoft))
        rewardDrawable.setProgressColor(ContextCompat.getColor(context, R.color.fillPrimary))
        rewardDrawable.setDotColor(ContextCompat.getColor(context, R.color.game_island_progress_reward_color))
        rewardDrawable.setBounds(
            left + sidePadding, bottom - progressBottomMargin - progressHeight,
            right, bottom
        )
        this.rewardDrawable = rewardDrawable
    }

    /**
     * A null name turns touch off and leaves the label unchanged. Any non-null name turns touch
     * back on, copies the name into the label and re-centres it.
     */
    override var name: String? = null
        set(name) {
        field = name
        isTouchEnabled = false
        name?.let {
            isTouchEnabled = true
            nameText.name = it
            layoutName()
        }
    }

    private fun layoutIcon() {
        iconSprite.let {
            // shr 1 halves the spare width, so with a 36dp icon in a 194dp island the icon starts
            // 79dp from the left.
            it.left = left + ((width - it.width) shr 1)
            it.top = top + iconTopMargin
            it.applyBounds()
        }
    }

    private fun layoutButton() {
        followButton.let {
            it.left = left + ((width - followButton.width) shr 1)
            // The button sits 4 + 10 + 8 = 22dp below the icon, which leaves room for the name
            // label placed 14dp below the icon.
            it.top = iconSprite.bottom + smallGap + textGap + buttonGap
            it.applyBounds()
        }
    }

    private fun layoutName() {
        // right - width/2 is the island's horizontal centre. Subtracting half the label width
        // centres the label on it.
        nameText.left = right - (width shr 1) - (nameText.width shr 1)
        nameText.top = iconSprite.bottom + smallGap + textGap
    }

    override fun drawChildren(canvas: Canvas) {
        iconSprite.draw(canvas)

        nameText.draw(canvas)

        // The button shows the island's own pressed state rather than a state of its own.
        followButton.pressed = pressed
        followButton.draw(canvas)

        val currentProgress = getCurrentProgress()
        // Nothing is drawn at 0 (idle) or 100 (finished), and the label's isVisible flag is set by
        // the same rule in updateProgress.
        if (currentProgress in 1..99) {
            progressText.draw(canvas)
            rewardDrawable?.draw(canvas)
        }
    }

    private fun layoutProgressText() {
        // The label is right-aligned 8dp in from the right edge. Its top is placed so that it ends
        // 4dp above the top of the progress bar.
        progressText.left = right - (sidePadding shl 1) - progressText.textWidth
        progressText.top =
            bottom - progressBottomMargin - progressHeight - sidePadding - progressText.textHeight
    }


    private fun unlockGame() {
        // The follow request runs on the IO dispatcher. Only after it returns are the
        // FollowPlateStateEvent and the event 32 posted. Any Exception is shown as a toast, and no
        // state on the island changes.
        GlobalDataSource.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.followPlate(moduleId)
                }
                EventPoster.post(FollowPlateStateEvent(moduleId, false))
                EventPoster.post(32)
            } catch (exc: Exception) {
                ErrorUtils.toast(exc)
            }
        }
    }

    override fun onDispatchProgress(game: RecommendGame) {
        if (this.gameId == game.id) {
            updateProgress(game.downloadPercentage)
        }
    }

    override fun onDispatchState(game: RecommendGame) {
        // Only a resolved local state of 3 counts as complete. It forces the bar to 100 whatever
        // the last percentage was.
        if (this.gameId == game.id && GameManager2.resolveLocalState(game) == 3) {
            updateProgress(100)
        }
    }

    /**
     * Stores the value, lazily creates the bar, formats the label with R.string.percent, re-aligns
     * the label for its new width and then sets the fill.
     */
    fun updateProgress(progress: Int) {
        this.progress = progress

        if (rewardDrawable == null) {
            createRewardDrawable()
        }

        progressText.name = context.getString(R.string.percent, progress)

        val percentNotZero = progress != 0 && progress != 100
        progressText.isVisible = percentNotZero

        layoutProgressText()

        // The percentage becomes a fraction for the drawable: 45 gives 0.45f.
        rewardDrawable?.setProgress(progress / 100F)
    }

    fun bindGamePlate(gamePlate: GamePlateItem) {
        id = gamePlate.id
        // Plates carry no game, so gameId is 0 and the download callbacks match only a game whose
        // id is 0.
        this.gameId = 0
        this.moduleId = gamePlate.moduleId
        name = gamePlate.name
        data = gamePlate.moduleId.toString()
        iconSprite.url = gamePlate.icon.toImageUrl()
    }

    fun bindLockGame(game: LockGame) {
        id = game.id
        this.gameId = game.id
        this.moduleId = game.moduleId
        name = game.name
        data = game.moduleId.toString()
        downRewardType = game.downRewardType
        iconSprite.url = game.icon.toImageUrl()
    }

    /**
     * Each attach re-registers the listener and pulls the game's current percentage. When
     * refreshGameLocalState returns null, the bar resets to 0.
     */
    override fun onParentChanged(spriteGroup: SpriteGroup) {
        GameManager2.addListener(this)
        val game = GameManager2.refreshGameLocalState(this.gameId)
        updateProgress(game?.downloadPercentage ?: 0)
    }
}
