/*
 * Moves a ship sprite along a grid of lanes around a center point, and sends it back to an origin
 * dock depending on a dock state. applyDockModel sets the park times and dockState. The dockState
 * setter then runs onDockStateChanged, which starts countdowns, schedules frames or resets the
 * position. CountdownHandler's onFinish moves the state on, and markParked turns on autoMove so
 * that tick steers toward the origin. A FrameHandler on the draw handler's looper calls tick about
 * every 16 ms. tick shifts the sprite by speed, and updateHorizontal or updateVertical compare its
 * position against the lane tables built once in initPath to decide turns.
 */
package com.galrovio.rastar.view.map

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import spritemap.SpriteLayout
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.router.Router
import com.galrovio.common.utils.CountdownHandler
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ShipDockModel
import kotlin.math.abs
import kotlin.random.Random

internal class ShipSprite(context: Context, private val layoutInfo: SpriteLayout) :
    Sprite(context), LifecycleObserver, CountdownHandler.TickListener {
    private val animationNames = arrayListOf("ship_right", "ship_left", "ship_up", "ship_down")

    /**
     * Pixels moved per tick.
     */
    private var speed = 2
    /**
     * Current direction, 0..3, also an index into animationNames.
     */
    private var state = STATE_LEFT

    /**
     * Time of the last real direction change; random turns need more than moveIntervalMs (3000 ms)
     * to have passed since then.
     */
    private var stateTimeMs = 0L
    private var moveIntervalMs = 3000L
    private var frameHandler: Handler? = null
    private var prepared = false

    /**
     * Lane tables filled by initPath with maxLevel + 2 entries each, for lanes 0..maxLevel+1. The
     * X lists hold column positions on either side of the center, the Y lists hold row positions
     * above and below it, and the Slots lists hold computeLeftX positions.
     */
    private var rightXs = arrayListOf<Int>()
    private var leftXs = arrayListOf<Int>()
    private var topYs = arrayListOf<Int>()
    private var bottomYs = arrayListOf<Int>()
    private var rightSlots = arrayListOf<Int>()
    private var leftSlots = arrayListOf<Int>()
    /**
     * Row lane the sprite last crossed; 0 is the lane where edge snapping and dock arrival happen.
     */
    private var edgeIndex = 0
    /**
     * Edge-trigger flag, so the top is snapped only once when isWithinX changes.
     */
    private var wasAtEdge = false
    private var horizontalSlot = 0
    private var verticalSlot = 0
    /**
     * Recomputed every tick: true when left is less than center.x. It selects the
     * rightXs/rightSlots tables.
     */
    private var facingLeft = false
    /**
     * Edge-trigger flag for isWithinY, so the forced turn onto row 0 happens once per entry.
     */
    private var bottomHit = false
    private var stepY = 0
    private var stepX = 0
    /**
     * Set by markParked; replaces random turns with a fixed route to the dock and is cleared on
     * arrival.
     */
    private var autoMove = false
    private var aboveCenter = true

    /**
     * Top-left position that would center the sprite on the layout center.
     */
    private val center = Point()

    private val random by lazy {
        Random
    }

    private var onArrived: (() -> Unit)? = null

    /**
     * Every assignment runs onDockStateChanged, even when the value is unchanged.
     */
    private var dockState = STATE_PARKED
        set(value) {
            field = value
            onDockStateChanged(value)
        }

    /**
     * -1 until applyDockModel; a value above 0 starts a countdown, 0 moves on at once, and a
     * negative value does nothing.
     */
    private var parkTimeMs: Long = -1
    private var parkEndTimeMs: Long = -1
    var countdownHandler: CountdownHandler? = null

    init {
        // Starting direction is random, 0..3.
        setState(random.nextInt(4))

        // Observes the activity lifecycle so the countdown and frame loop are released on destroy.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }

        setOnClickListener {
            when (dockState) {
                STATE_OUT_DOCK -> {
                    // Once docked, a pending park end opens the exchange route; with none, the
                    // ship starts appearing again.
                    if (parkEndTimeMs > 0) {
                        Router.navigate("/game/exchange/info")
                    } else {
                        dockState = STATE_APPEARING
                    }
                }
                STATE_PARKED -> {
                    AppToast.showNeutralToast(context.getString(R.string.ship_will_parked_in_))
                }
                else -> AppToast.showNeutralToast(R.string.content_dock_pending)
            }
        }
    }

    private fun resetPosition() {
        // UP and DOWN become LEFT, so the ship rests facing sideways with its bottom edge on
        // origin.y.
        if (state > STATE_LEFT) {
            setState(STATE_LEFT)
        }
        left = layoutInfo.origin.x
        top = layoutInfo.origin.y - height
    }

    private fun initPath() {
        // Runs once, after a drawable exists, because it needs width and height.
        if (!prepared && drawable != null) {
            if (dockState != STATE_OUT_DOCK) {
                when (state) {
                    // Places the sprite just outside the viewport, opposite to its direction of
                    // travel, with its row or column index set to the outermost lane, maxLevel +
                    // 1.
                    STATE_DOWN -> {
                        left = layoutInfo.computeX(facingLeft, verticalSlot) - width / 2
                        top = layoutInfo.viewport.top - height
                        edgeIndex = layoutInfo.maxLevel + 1
                        aboveCenter = true
                    }
                    STATE_LEFT -> {
                        left = layoutInfo.viewport.right
                        top = layoutInfo.computeY(aboveCenter, edgeIndex) - height
                        verticalSlot = layoutInfo.maxLevel + 1
                        horizontalSlot = verticalSlot
                        facingLeft = false
                    }
                    STATE_RIGHT -> {
                        left = layoutInfo.viewport.left - width
                        top = layoutInfo.computeY(aboveCenter, edgeIndex) - height
                        verticalSlot = layoutInfo.maxLevel + 1
                        horizontalSlot = verticalSlot
                        facingLeft = true
                    }
                    STATE_UP -> {
                        left = layoutInfo.computeX(facingLeft, verticalSlot) - width / 2
                        top = layoutInfo.viewport.bottom
                        edgeIndex = layoutInfo.maxLevel + 1
                        aboveCenter = false
                    }
                }
            } else {
                left = layoutInfo.origin.x
                top = layoutInfo.origin.y - height
            }

            // One sixth of the size, used as a tolerance window in lane detection.
            stepY = height / 6
            stepX = width / 6

            // shr 1 halves the size: for width 60 and centerX 500, center.x is 470.
            center.set(
                layoutInfo.centerX - (width shr 1),
                layoutInfo.centerY - (height shr 1)
            )
            (0..layoutInfo.maxLevel + 1).forEach {
                leftXs.add(layoutInfo.computeX(false, it))
                rightXs.add(layoutInfo.computeX(true, it))
                topYs.add(layoutInfo.computeY(true, it))
                bottomYs.add(layoutInfo.computeY(false, it))
                leftSlots.add(layoutInfo.computeLeftX(false, it))
                rightSlots.add(layoutInfo.computeLeftX(true, it))
            }
            prepared = true
        }
    }

    /**
     * True only when strictly more than moveIntervalMs has passed since the last direction change.
     */
    private fun isMoveDue() = System.currentTimeMillis() - stateTimeMs > moveIntervalMs

    /**
     * Returns the lowest index whose value lies in [left, right] inclusive, or -1; when several
     * lanes fall in the window, the earliest wins.
     */
    private fun findFirstInRange(list: List<Int>, left: Int, right: Int): Int {
        for ((index, value) in list.withIndex()) {
            if (left <= value && right >= value) {
                return index
            }
        }
        return -1
    }

    private fun updateHorizontal() {
        var stateChanged = false

        // Slot turns are checked only on row 0, with a window offset by stepX.
        if (edgeIndex == 0) {
            val list = if (facingLeft) rightSlots else leftSlots
            val slot = findFirstInRange(list, left - stepX, left + width - stepX)
            if (slot >= 0 && slot != horizontalSlot) {
                horizontalSlot = slot
                // In autoMove, the ship turns down only when above the center. Otherwise it turns
                // toward the center with half odds (nextInt(4) of 2 or 3), once the interval has
                // passed. In both cases it is re-centered on the slot.
                stateChanged = if (autoMove) {
                    if (!aboveCenter) {
                        false
                    } else {
                        setState(STATE_DOWN)
                        left = layoutInfo.computeLeftX(facingLeft, horizontalSlot) - (width / 2)
                        true
                    }
                } else {
                    if (random.nextInt(4) > 1 && isMoveDue()) {
                        setState(if (aboveCenter) STATE_DOWN else STATE_UP)
                        left = layoutInfo.computeLeftX(facingLeft, horizontalSlot) - (width / 2)
                        true
                    } else {
                        false
                    }
                }
            }
        }

        // Column crossings: on a new column, autoMove turns vertical only off row 0. Otherwise a
        // rand of 2 or 3 turns it, away from the center on row 0, or else in the direction rand
        // names, since 2 is UP and 3 is DOWN.
        if (!stateChanged) {
            val list = if (facingLeft) rightXs else leftXs
            val index = findFirstInRange(list, left - stepX, left + width - stepX)
            if (index >= 0 && index != verticalSlot) {
                verticalSlot = index
                if (autoMove) {
                    if (edgeIndex != 0) {
                        setState(if (aboveCenter) STATE_DOWN else STATE_UP)
                        left = layoutInfo.computeX(facingLeft, verticalSlot) - (width / 2)
                        stateChanged = true
                    }
                } else {
                    val rand = random.nextInt(4)
                    if (rand > 1 && isMoveDue()) {

                        setState(
                            when (edgeIndex) {
                                0 -> {
                                    if (aboveCenter) {
                                        STATE_UP
                                    } else {
                                        STATE_DOWN
                                    }
                                }
                                else -> {
                                    rand
                                }
                            }
                        )
                        left = layoutInfo.computeX(facingLeft, verticalSlot) - (width / 2)
                        stateChanged = true
                    }
                }
            }
        }

        // With no turn, the top snaps between computeTopY and computeY once each time isWithinX
        // changes.
        if (!stateChanged) {
            val outSpace = layoutInfo.isWithinX(left)
            if (outSpace && !wasAtEdge) {
                top = layoutInfo.computeTopY(aboveCenter, edgeIndex) - height
                wasAtEdge = true
            } else if (!outSpace && wasAtEdge) {
                top = layoutInfo.computeY(aboveCenter, edgeIndex) - height
                wasAtEdge = false
            }
        }
    }

    private fun scheduleFrame() {
        // Queues message 0 only if none is pending, so repeated calls never stack frames.
        if (frameHandler?.hasMessages(0) != true) {
            frameHandler?.sendEmptyMessageDelayed(0, 16)
        }
    }

    fun markParked() {
        autoMove = true
    }

    private fun updateVertical() {
        var stateChanged = false
        if (edgeIndex == 0) {
            // On row 0 the hit rectangle's edge decides the turn: its top when moving up, its
            // bottom otherwise. The turn happens when that edge falls inside the sprite's height,
            // less stepY at each end.
            if (isBetween(if (state == STATE_UP) layoutInfo.hitRect.top else layoutInfo.hitRect.bottom, top + stepY, top + height - stepY)) {
                if (autoMove) {
                    val outSpace = layoutInfo.isWithinX(left)
                    // facingLeft means left of center, so autoMove turns toward the center.
                    setState(if (facingLeft) STATE_RIGHT else STATE_LEFT)
                    top = (if (edgeIndex == 0 && outSpace) layoutInfo.computeTopY(aboveCenter, edgeIndex) else layoutInfo.computeY(aboveCenter, edgeIndex)) - height
                    stateChanged = true
                } else {
                    val rand = random.nextInt(4)

                    // A rand of 0 or 1 is RIGHT or LEFT, so only horizontal turns are taken here.
                    if (rand < 2 && isMoveDue()) {
                        val outSpace = layoutInfo.isWithinX(left)
                        setState(rand)
                        top = (if (edgeIndex == 0 && outSpace) layoutInfo.computeTopY(aboveCenter, edgeIndex) else layoutInfo.computeY(aboveCenter, edgeIndex)) - height
                        stateChanged = true
                    }
                }
            }
        }

        // Row crossings: autoMove turns horizontal only on reaching row 0.
        if (!stateChanged) {
            val list = if (aboveCenter) topYs else bottomYs
            val index = findFirstInRange(list, top + stepY, top + height - stepY)
            if (index >= 0 && index != edgeIndex) {
                edgeIndex = index
                if (autoMove) {
                    if (edgeIndex == 0) {
                        val outSpace = layoutInfo.isWithinX(left)
                        setState(if (facingLeft) STATE_RIGHT else STATE_LEFT)
                        top = (if (outSpace) layoutInfo.computeTopY(aboveCenter, edgeIndex) else layoutInfo.computeY(aboveCenter, edgeIndex)) - height
                        stateChanged = true
                    }
                } else {
                    var rand = random.nextInt(4)

                    if (rand < 2 && isMoveDue()) {
                        val outSpace = layoutInfo.isWithinX(left)
                        setState(rand)
                        top = (if (edgeIndex == 0 && outSpace) layoutInfo.computeTopY(aboveCenter, edgeIndex) else layoutInfo.computeY(aboveCenter, edgeIndex)) - height
                        stateChanged = true
                    }
                }
            }
        }

        if (!stateChanged) {
            val movingDown = state == STATE_DOWN
            // Tests the leading edge: the bottom when moving down, the top otherwise.
            val realTop = if (movingDown) top + height else top
            val outSpace = layoutInfo.isWithinY(realTop + stepY)
            // On first entering the isWithinY area the ship is forced onto row 0 and turns RIGHT
            // or LEFT at random.
            if (outSpace && !bottomHit) {
                edgeIndex = 0
                top = (if (layoutInfo.isWithinX(left)) layoutInfo.computeTopY(aboveCenter, edgeIndex) else layoutInfo.computeY(aboveCenter, edgeIndex)) - height
                setState(random.nextInt(2))
                bottomHit = true
            } else if (!outSpace && bottomHit) {
                bottomHit = false
            }
        }
    }

    private fun tick() {
        // Nothing moves while docked or before initPath has run.
        if (dockState == STATE_OUT_DOCK || !prepared) {
            return
        }
        when (state) {
            STATE_RIGHT -> left += speed
            STATE_LEFT -> left -= speed
            STATE_UP -> top -= speed
            STATE_DOWN -> top += speed
        }

        aboveCenter = top < center.y
        facingLeft = left < center.x
        // Arrival: below the center, on row 0, within 4 px of origin.x, and in autoMove. For
        // example, origin.x 300 and left 297 counts. The OUT_DOCK setter then resets the position.
        if (!aboveCenter && edgeIndex == 0 && abs(left - layoutInfo.origin.x) <= 4 && autoMove) {
            dockState = STATE_OUT_DOCK
            autoMove = false
            onArrived?.invoke()
        }
        if (state == STATE_LEFT || state == STATE_RIGHT) {
            updateHorizontal()
        } else {
            updateVertical()
        }

        // Off-screen limits: a sprite fully past an edge is clamped there and turned back inward.
        if (left < layoutInfo.viewport.left - width) {
            left = layoutInfo.viewport.left - width
            setState(STATE_RIGHT)
        } else if (left > layoutInfo.viewport.right) {
            left = layoutInfo.viewport.right
            setState(STATE_LEFT)
        }

        if (top > layoutInfo.viewport.bottom) {
            top = layoutInfo.viewport.bottom
            setState(STATE_UP)
        } else if (top < layoutInfo.viewport.top - height) {
            top = layoutInfo.viewport.top - height
            setState(STATE_DOWN)
        }

        applyBounds()
    }

    private fun isBetween(target: Int, left: Int, right: Int) = left <= target && right >= target

    /**
     * false keeps the FrameHandler so frames can resume; true drops it.
     */
    private fun stopFrameLoop(stopHandler: Boolean) {
        frameHandler?.removeMessages(0)
        if (stopHandler) {
            frameHandler = null
        }
    }

    private fun onDockStateChanged(newState: Int) {
        when (newState) {
            // The listener is cleared before cancelling, so the old countdown cannot call back
            // into this sprite.
            STATE_OUT_DOCK -> {
                resetPosition()
                stopFrameLoop(false)
                countdownHandler?.let { it.setListener(null) ; it.cancel() }

                if (parkEndTimeMs > 0) {
                    countdownHandler = CountdownHandler(parkEndTimeMs, 1000L).also { it.setListener(this) }
                    countdownHandler?.start()

                } else if (parkEndTimeMs == 0L) {
                    dockState = STATE_APPEARING
                }
            }
            STATE_PARKED -> {
                countdownHandler?.let { it.setListener(null) ; it.cancel() }

                if (parkTimeMs > 0) {
                    countdownHandler = CountdownHandler(parkTimeMs, 1000L).also { it.setListener(this) }
                    countdownHandler?.start()

                } else if (parkTimeMs == 0L) {
                    markParked()
                }
                // Frames resume whether or not a countdown is running.
                scheduleFrame()
            }
            STATE_APPEARING -> {
                scheduleFrame()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
    }

    /**
     * Countdown end: a docked ship starts appearing, and a parked one begins heading to the dock.
     */
    override fun onFinish() {
        when (dockState) {
            STATE_OUT_DOCK -> {
                dockState = STATE_APPEARING
            }
            STATE_PARKED -> {
                markParked()
            }
        }
    }

    private fun setState(newState: Int) {
        // The change time, and so isMoveDue, is reset only on a real change; a repeated state just
        // fills an empty url. newState must be 0..3 to index animationNames.
        if (state != newState) {
            state = newState
            url = animationNames[newState]
            stateTimeMs = System.currentTimeMillis()
        } else if (url.isNullOrEmpty()) {
            url = animationNames[newState]
        }
    }

    override fun onHandlerChanged(handler: GameHolder.DrawHandler?) {
        if (handler != null) {
            // The FrameHandler is created once and kept until a null handler arrives.
            if (frameHandler == null) {
                frameHandler = FrameHandler(handler.looper)
            }
            if (dockState != STATE_OUT_DOCK) {
                scheduleFrame()
            }
        } else {
            stopFrameLoop(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseCountdownTimer() {
        countdownHandler?.setListener(null)
        countdownHandler?.cancel()
        countdownHandler = null
        stopFrameLoop(true)
    }

    override fun onDrawableChanged(oldDrawable: Drawable?, newDrawable: Drawable?) {
        // Each drawable change calls initPath, but the prepared flag limits its work to the first
        // time a drawable is present.
        initPath()
        super.onDrawableChanged(oldDrawable, newDrawable)
    }

    fun setOnArrived(callback: (() -> Unit)?) {
        onArrived = callback
    }

    fun applyDockModel(model: ShipDockModel) {
        // The times are set before dockState because the setter reads them immediately.
        parkTimeMs = model.parkTime
        parkEndTimeMs = model.parkEndTime
        dockState = model.state
    }

    inner class FrameHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Each frame moves the ship, then queues the next frame about 16 ms later.
            tick()
            scheduleFrame()
        }
    }

    companion object {
        // Movement directions, also indices into animationNames
        private const val STATE_RIGHT = 0
        private const val STATE_LEFT = 1
        private const val STATE_UP = 2
        private const val STATE_DOWN = 3

        // Dock states as delivered by ShipDockModel.state
        private const val STATE_PARKED = 1
        private const val STATE_OUT_DOCK = 2
        private const val STATE_APPEARING = 3
    }
}
