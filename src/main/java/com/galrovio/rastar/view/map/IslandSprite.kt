/*
 * Draws one island of the game map as a sprite group, with child sprites built from the map's
 * items and an optional download-progress bar and percent label. bind loads a GameMap and resets
 * the game fields. onParentChanged registers with GameManager2 for download callbacks, which
 * update the percent, and recycle unregisters. Island alpha follows an install check on the island
 * name and a pop-in animation that fades in and slides the island down. The alpha setter passes
 * each change to every child except pop sprites.
 */
package com.galrovio.rastar.view.map

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.galrovio.common.router.Router
import com.galrovio.common.utils.ViewTranslateHelper
import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.view.progress.GameRewardProgressDrawable
import app.image.transform.getAllInstalledApps
import app.game.download.DownloadListener
import spritemap.SpriteTag
import com.galrovio.rastar.R
import app.context.dipToPx

class IslandSprite(context: Context) : SpriteGroup(context), DownloadListener, SpriteTag {

    private var gameId = 0
    private var moduleId = 0
    /**
     * Passed to the progress drawable's setMode when the drawable is created.
     */
    private var downRewardType = 0
    private var animator: ValueAnimator? = null
    private var progressDrawable: GameRewardProgressDrawable? = null
    /**
     * While true, the progress overlay is hidden and draw applies the vertical offset kept in
     * scale.
     */
    private var animating = false
    private var downloadPercent = 0
    private val progressMargin = context.dipToPx(9)
    private val progressStroke = context.dipToPx(1)
    private val progressHeight = context.dipToPx(4)
    private val horizontalPadding = context.dipToPx(4)
    private val bottomMargin = context.dipToPx(18)
    private val labelSprite = TextSprite(context)
    private val popOffset = context.dipToPx(20)
    private var islandAlpha = 1f

    init {
        labelSprite.setTextColor(R.color.white)
        labelSprite.setTextSize(10)
        labelSprite.isVisible = false
    }

    override fun start() {
        super.start()
        updateLabelState()
    }

    override fun recycle() {
        super.recycle()
        GameManager2.removeListener(this)
    }

    /**
     * The island stays invisible until onParentChanged animates it or sets full alpha.
     */
    override fun onAttached() {
        alpha = 0f
    }

    override fun applyBounds() {
        super.applyBounds()
        progressDrawable?.setBounds(
            left + horizontalPadding,
            bottom - bottomMargin - progressMargin,
            right,
            bottom
        )
    }

    /**
     * Alpha runs from 0 to 0.5 when status is 1, or to 1 otherwise. The offset shrinks from
     * popOffset to 0, so at fraction 0.5 with a 20dp popOffset it is 10dp. A second call during a
     * run is ignored.
     */
    fun startPopAnimation() {
        if (!animating) {
            animating = true
            val targetAlpha = if (status == 1) 0.5f else 1f
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, targetAlpha).apply {
                duration = 800
                addUpdateListener {
                    scale = popOffset * (1f - it.animatedFraction)
                    alpha = it.animatedValue as Float
                }
                addListener(object : ViewTranslateHelper.DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                        animator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animating = false
                        // Cancelling sets full alpha whatever the target was.
                        alpha = 1f
                        animator = null
                    }
                })
                start()
            }
        }
    }

    /**
     * Checks only islands that have a non-empty name and a positive gameId.
     */
    fun updateLabelState() {
        val tag = name
        if (!tag.isNullOrEmpty() && gameId > 0) {
            setStatus(checkTag(tag))
        }
    }


    private var status = 0

    fun getDownloadPercent(): Int {
        return downloadPercent
    }

    private fun createProgressDrawable() {
        progressDrawable = GameRewardProgressDrawable().apply {
            setStrokeWidth(progressStroke)
            setMode(downRewardType)
            // The width is the sprite width less twice horizontalPadding, since shl 1 doubles it.
            layout(width - (horizontalPadding shl 1), progressMargin, progressHeight)
            setBackgroundColor(ContextCompat.getColor(context, R.color.game_island_progress_bg))
            setProgressColor(ContextCompat.getColor(context, R.color.game_island_progress_color))
            setDotColor(ContextCompat.getColor(context, R.color.game_island_progress_reward_color))
            // The bar starts horizontalPadding in from the left edge and spans from bottomMargin
            // plus progressMargin above the bottom down to the bottom.
            setBounds(
                this@IslandSprite.left + horizontalPadding,
                this@IslandSprite.bottom - bottomMargin - progressMargin,
                this@IslandSprite.right,
                this@IslandSprite.bottom
            )
        }
    }

    // 没有已安装应用的名称包含该标签时返回 1
    fun checkTag(tag: String): Int {
        var has = false
        // The name match is a substring test, so tag "abc" matches an app named "xabcx".
        context.getAllInstalledApps().forEach {
            if (it.getAppName().contains(tag)) {
                has = true
                return@forEach
            }
        }
        return if (has) {
            0
        } else {
            1
        }
    }

    private fun layoutLabel() {
        labelSprite.apply {
            // The label's right edge sits twice horizontalPadding in from the island's right edge,
            // and its bottom sits horizontalPadding above the top of the progress bar.
            left = this@IslandSprite.right - (horizontalPadding shl 1) - getTextWidth()
            top = this@IslandSprite.bottom - bottomMargin - progressMargin - horizontalPadding - getTextHeight()
        }
    }

    override fun drawChildren(canvas: Canvas) {
        super.drawChildren(canvas)
        val percent = getDownloadPercent()
        // Label and bar are drawn over the children only for 1 to 99 percent and only when not
        // animating.
        if (1 <= percent && percent <= 99 && !animating) {
            labelSprite.draw(canvas)
            progressDrawable?.draw(canvas)
        }
    }

    override fun onDispatchProgress(game: RecommendGame) {
        if (gameId == game.id) {
            setDownloadPercent(game.downloadPercentage)
        }
    }

    override fun onDispatchState(game: RecommendGame) {
        // Only resolved state 3 for this island's game forces 100 percent.
        if (gameId == game.id && GameManager2.resolveLocalState(game) == 3) {
            setDownloadPercent(100)
        }
    }

    fun setDownloadPercent(downloadPercent: Int) {
        this.downloadPercent = downloadPercent

        // The drawable is created on the first call, so bounds and mode come from the sprite as it
        // is at that moment.
        if (progressDrawable == null) {
            createProgressDrawable()
        }

        labelSprite.apply {
            name = this@IslandSprite.context.getString(R.string._percent, downloadPercent)
            // At 0 or 100 percent the label is hidden, and the bar takes percent divided by 100,
            // so 45 becomes 0.45.
            isVisible = downloadPercent != 0 && downloadPercent != 100
        }
        layoutLabel()
        progressDrawable?.setProgress(downloadPercent / 100f)
    }

    fun setStatus(s: Int) {
        // Alpha changes only when the status actually changes, to 0.5 for status 1 and 1
        // otherwise.
        if (this.status != s) {
            this.status = s
            alpha = if (s == 1) 0.5f else 1f
        }
    }

    override fun draw(canvas: Canvas) {
        if (animating) {
            canvas.save()
            canvas.translate(0f, scale)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onParentChanged(spriteGroup: SpriteGroup) {
        GameManager2.addListener(this)
        // A game unknown to GameManager2 starts at 0 percent.
        setDownloadPercent(GameManager2.refreshGameLocalState(gameId)?.downloadPercentage ?: 0)
        if (isRunning) {
            startPopAnimation()
        } else {
            alpha = 1f
        }
    }

    /**
     * Category ids not listed get an empty string.
     */
    private fun getPopTag(categoryId: Int): String {
        return when (categoryId) {
            14 -> "tips_zhid"
            13 -> "tips_jingx"
            33 -> "tips_huod"
            37 -> "tips_gongg"
            else -> ""
        }
    }

    fun showPop(categoryId: Int, show: Boolean) {
        // Without a child tagged "pop", every call below does nothing.
        val sprite = findSprite<Sprite>("pop")
        if (show) {
            sprite?.url = getPopTag(categoryId)
            sprite?.clickListener = (object : Sprite.ClickListener {
                override fun onClick(sprite: Sprite) {
                    // The click clears the pop sprite's url in the dismissal callback for this
                    // moduleId, then opens the plate detail with plateId and categoryId.
                    GlobalDataSource.dismissPopupMessage(moduleId) {
                        sprite.url = null
                    }
                    Router.navigate("/bbs/plate/detail") {
                        withInt("plateId", moduleId)
                        withInt("categoryId", categoryId)
                    }
                }
            })
        }
        sprite?.alpha = 1f
        sprite?.isVisible = show
    }

    /**
     * The value is stored and applied to the group, then copied to each child, except children
     * whose data is "pop", which stay at full alpha.
     */
    override var alpha: Float
        get() = islandAlpha
        set(alpha) {
        islandAlpha = alpha
        applyAlpha(alpha)
        getChildren().forEach {
            it.alpha = if (it.data == "pop") 1f else alpha
        }
    }

    fun updateMessage(type: Int, add: Boolean) {
        // Message sprites are managed only on islands without a game, with at most one per type,
        // found by the name of that type.
        if (gameId == 0) {
            val messageTag = MessageSprite.Companion.nameForType(type)
            val current: MessageSprite? = findSprite(messageTag)
            if (add) {
                if (current == null) {
                    addChild(MessageSprite(context, type))
                    // Bounds are applied again so the new message sprite gets laid out.
                    applyBounds()
                }
            } else {
                if (current != null) {
                    removeChild(current)
                }
            }
        }
    }

    fun bind(map: GameMap) {
        onPositionChanged(map.id)
        onStateChanged(map.level)

        // gameId and downRewardType are reset, then taken from the map's game when it has one.
        gameId = 0
        downRewardType = 0
        map.game?.let {
            gameId = it.id
            downRewardType = it.downRewardType
        }
        moduleId = map.moduleId
        data = map.moduleId.toString()
        name = map.name
        url = map.res
        index = map.orderNo
        width = context.dipToPx(map.width)
        height = context.dipToPx(map.height)

        // Children are rebuilt from scratch, one DynamicSprite per map item.
        removeAllChildren()
        map.mapItems.forEach {
            addChild(DynamicSprite(context).apply {
                bindMapItem(it)
                // Only items with a non-empty tag forward their clicks to the island's child click
                // listener.
                if (!tag.isNullOrEmpty()) {
                    clickListener = (
                        object : Sprite.ClickListener {
                            override fun onClick(sprite: Sprite) {
                                this@IslandSprite.getChildClickListener()?.onChildClick(sprite)
                            }
                        }
                    )
                }
            })
        }
    }


}
