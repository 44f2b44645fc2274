/*
 * Shows one game's state as a pill-shaped text button, with a fill bar while it downloads.
 * setGameInfo binds the game id, applies the locally stored state and registers the game with
 * GameManager if it is not known yet. While attached, the view listens for state and progress
 * callbacks filtered by that id. onSizeChanged fixes the corner radius, and backgrounds are only
 * painted once the radius is above zero. Clicks hand the bound id to GameManager.onGameAction.
 */
package com.galrovio.rastar.view.button

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setDrawableByGravity
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.service.GameManager

import app.context.getColorByAttrId
import app.game.download.GameDownloadManager.instance as GameDownloadManager
import app.game.ProgressListener

@SuppressLint("AppCompatCustomView")
class GameStateButton(context: Context, attrs: AttributeSet?) : ColorfulTextView(context, attrs),
    ProgressListener {
    /**
     * Sentinel meaning no game is bound; clicks and the attach-time refresh are skipped while
     * gameId equals it.
     */
    private val illegalId = -1
    private var gameId = illegalId
    /**
     * Stays -1 until setState first runs, so isNeedDownload is false before binding.
     */
    private var gameState = -1
    private var onStateChangeListener: ((Int) -> Unit)? = null
    /**
     * Half the view height, set in onSizeChanged; it is 0 before the first layout, which keeps
     * setState from painting a background.
     */
    private var corner = 0f
    var openOnly = false
    /**
     * 是否启用取消预约
     */
    var cancelAppointmentEnabled = false

    /**
     * Built once on first use and then reused; its bounds are taken from the size at creation and
     * are not rebuilt on later size changes.
     */
    private var progressDrawable: LayerDrawable? = null


    init {
        gravity = Gravity.CENTER
        onClick {
            if (gameId != illegalId) {
                GameManager.onGameAction(gameId, isTouchWeb = openOnly, showBooking = cancelAppointmentEnabled)
            }
        }

        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_7)
    }

    fun getState(): Int {
        return gameState
    }

    /**
     * A horizontal ClipDrawable gravitated to START shows level/10000 of its width from the left
     * edge, e.g. level 4500 reveals the left 45%.
     */
    private fun getClipDrawable(): Drawable {
        val clipDrawable = ClipDrawable(
            getRoundCornerDrawable(R.color.color_download_btn_state_progress_end),
            Gravity.START,
            ClipDrawable.HORIZONTAL
        )
        clipDrawable.setBounds(0, 0, width, height)
        return clipDrawable
    }

    /**
     * The indicator colour is the bottom layer and the clipped progress colour sits on top, so the
     * unfilled part shows the indicator colour.
     */
    private fun getProgressDrawable(): LayerDrawable {
        val colorIndicate =
            getRoundCornerDrawableOfColor(context.getColorByAttrId(R.attr.colorProgressIndicatorBg))
        val colorProgress = getClipDrawable()
        val drawable = LayerDrawable(arrayOf(colorIndicate, colorProgress))
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    private fun getRoundCornerDrawable(
        @ColorRes color: Int
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context, color))
        // GradientDrawable takes eight radii, an x and a y for each corner; all equal corner, so
        // height 80 gives radius 40 and fully rounded ends.
        drawable.cornerRadii = (0 until 8).map { corner }.toFloatArray()
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    private fun getRoundCornerDrawableOfColor(
        @ColorInt color: Int
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadii = (0 until 8).map { corner }.toFloatArray()
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    /**
     * States 2 and 5 are the ones isNeedDownload reports. They get the progress background only
     * while the download manager tracks the game, otherwise the flat state colour.
     */
    private fun getStateDrawable(state: Int) {
        when (state) {
            2, 5 -> {
                if (GameDownloadManager.isTracked(gameId)) {
                    onProgressDrawableChanged(GameDownloadManager.getProgressPercent(gameId))
                } else {
                    onStateDrawableChanged()
                }
            }
            else -> onStateDrawableChanged()
        }
    }

    private fun onProgressDrawableChanged(progress: Int) {
        if (progressDrawable == null) {
            progressDrawable = getProgressDrawable()
        }
        progressDrawable?.let {
            // Percent 0..100 is scaled to the drawable level range 0..10000, e.g. 37 becomes 3700.
            it.level = progress * 100
        }
        background = progressDrawable
    }

    private fun onStateDrawableChanged() {
        val id = GameManager.getButtonColor(gameId)
        // Text colour depends on which background colour resource GameManager picks for the game.
        if (id == R.color.color_primary || id == R.color.color_play_now) {
            setTextColor(context.getColorByAttrId(R.attr.colorPrimaryVariant))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        setBackgroundColor(ContextCompat.getColor(context, id))
        attachBackground()
    }

    private fun setState(state: Int) {
        gameState = state
        // Text is refreshed on every state change, before the icon and background are updated.
        text = GameManager.getButtonText(gameId, openOnly, cancelAppointmentEnabled)
        when (state) {
            2 -> {
                // The new-version icon appears only in state 2, when no tracked download is in
                // progress.
                if (!GameDownloadManager.isTracked(gameId) && GameManager.hasNewVersion(gameId)) {
                    setDrawableByGravity(R.drawable.ic_recommend_game_item_new_version, Gravity.START)
                } else {
                    setDrawableByGravity(null, Gravity.START)
                }
            }
            else -> setDrawableByGravity(null, Gravity.START)
        }

        if (corner > 0) {
            getStateDrawable(state)
        }
        // The listener is notified after text, icon and background are all updated.
        onStateChangeListener?.invoke(gameState)
    }

    fun isNeedDownload(): Boolean {
        return gameState == 2 || gameState == 5
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes on attach because no state callbacks arrive while detached.
        if (gameId != illegalId) {
            setState(GameManager.getLocalStateById(gameId))
        }
        GameManager.addStateListener(this)
    }

    override fun onDetachedFromWindow() {
        GameManager.removeStateListener(this)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // shr 1 halves the height, e.g. 81 gives 40.
        corner = (height shr 1).toFloat()
        getStateDrawable(gameState)
    }

    override fun onStateChange(gid: Int, state: Int) {
        if (gameId == gid) {
            setState(state)
        }
    }

    override fun onUpdateProgress(gid: Int, percent: Int) {
        if (gid == gameId) {
            // On the first progress tick, the start icon is removed and the background is switched
            // to the progress layers.
            if (corner > 0 && background != progressDrawable) {
                setDrawableByGravity(null, Gravity.START)
                onProgressDrawableChanged(percent)
            }
            background.level = percent * 100
            // The progress string replaces the state text until the next state change.
            setText(context.getString(R.string.game_module_process_n, percent))
        }
    }

    fun setGameInfo(game: GameDetail) {
        gameId = game.id
        setState(GameManager.getLocalStateById(gameId))
        // Registers the game only when absent, so an entry GameManager already holds is not
        // replaced.
        if (!GameManager.containsGame(gameId)) {
            // Copies the detail fields into a RecommendGame, with the detail's state passed as
            // remoteStatus.
            GameManager.addGame(
                RecommendGame(
                    name = game.name,
                    curVersion = game.curVersion,
                    icon = game.icon,
                    packageName = game.packageName,
                    androidDownloadUrl = game.downloadUrl,
                    id = game.id,
                    downRewardType = game.downRewardType,
                    moduleId = game.moduleId,
                    remoteStatus = game.state,
                    packageSize = game.packageSize,
                    onlineTime = game.onlineTime,
                    versionCode = game.versionCode
                )
            )
        }
    }

    fun setOnStateChangeListener(onStateChangeListener: ((Int) -> Unit)?) {
        this.onStateChangeListener = onStateChangeListener
    }

    /**
     * Same binding flow, but the RecommendGame is registered as given.
     */
    fun setGameInfo(game: RecommendGame) {
        gameId = game.id
        setState(GameManager.getLocalStateById(gameId))
        if (!GameManager.containsGame(gameId)) {
            GameManager.addGame(game)
        }
    }
}
