/*
 * A drawable game element that keeps its own position, size, alpha and touch state, paints an
 * optional Drawable inside its bounds and reports taps to a click listener. An image is named by
 * url: start(), or setting url while running, calls loadUrl, which has Glide load either a
 * matching local drawable resource or the url into a SpriteTarget that passes the result back
 * through drawable. Animation scheduling requests from that drawable are forwarded to drawHandler,
 * so they only take effect while a handler is assigned. recycle() drops the parent and handler,
 * stops the sprite and clears its image.
 */
package com.galrovio.rastar.view.map

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.annotation.FloatRange
import app.context.getDrawableId
import app.context.runOnUiThread
import com.bumptech.glide.Glide
import spritemap.TouchInterceptor
import kotlin.math.abs

open class Sprite(val context: Context) : Drawable.Callback {

    companion object

    interface ClickListener {
        fun onClick(sprite: Sprite)
    }

    /**
     * Gates both draw and handleTouch; start() sets it true and stop() sets it false.
     */
    var isVisible: Boolean = true
    var isRunning = false
        private set

    var isTouchEnabled = false
    var requestedWidth = 0
    var requestedHeight = 0

    /**
     * onHandlerChanged runs after the field is stored, so overrides already see the new handler
     * through post and postDelayed.
     */
    var drawHandler: GameHolder.DrawHandler? = null
        set(value) {
            field = value; onHandlerChanged(value)
        }
    var touchX = 0f
    var touchY = 0f

    /**
     * Assigning any listener, even null, switches touch handling on through
     * setClickListenerForTouch(true).
     */
    var clickListener: ClickListener? = null
        set(value) {
            field = value; setClickListenerForTouch(true)
        }

    var left = 0
    var top = 0
    var originX: Int = 0
    var originY: Int = 0
    open var width = 0
    open var height = 0
    open var scale = 0f
    var rotation = 0f
    var tag: String? = null
    var data: Any? = null
    var request: TouchInterceptor? = null
    val parent: TouchInterceptor? get() = request
    fun assignParent(p: TouchInterceptor?) { request = p }
    open var name: String? = null
    var index = -1
    var id = 0
    var right = 0
    var bottom = 0
    /**
     * A non-empty url starts a load only while running; otherwise the current drawable is dropped,
     * and start() loads the stored url later.
     */
    var url: String? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty() && isRunning)
                loadUrl(value)
            else drawable = null
        }
    private var target: SpriteTarget? = null
    /**
     * Written both directly from SpriteTarget callbacks and from actions posted to drawHandler.
     * The setter detaches the old drawable's callback so a replaced image can no longer schedule
     * through this sprite, then reapplies alpha so the new image matches the sprite.
     */
    @Volatile
    var drawable: Drawable? = null
        set(value) {
            val old = field
            old?.callback = null
            field = value
            applyAlpha(alpha)
            field?.callback = this
            onDrawableChanged(old, value)
        }

    /**
     * draggable enables ACTION_MOVE handling; pressed lasts from down to up or cancel; moved
     * latches once a move passes touchSlop.
     */
    var draggable = false
    var pressed = false
    var moved = false

    val matrix = Matrix()
    val bounds = Rect()
    var clipBounds = Rect()
    val floatBounds = RectF()

    /**
     * Kept from 0 to 1 and scaled to the drawable's 0 to 255 by applyAlpha.
     */
    @FloatRange(from = 0.0, to = 1.0)
    open var alpha = 1f
        set(v) {
            field = v; applyAlpha(v)
        }

    /**
     * Id of the pointer whose coordinates are tracked; -1 until the first ACTION_DOWN.
     */
    var activePointerId = -1
    /**
     * Distance in pixels from the device configuration below which movement still counts as a tap.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * right and bottom are derived: left 10 with width 40 gives right 50, and Rect.contains treats
     * right and bottom as outside.
     */
    open fun updateBounds() {
        right = left + width
        bottom = top + height
        bounds.set(left, top, right, bottom)
    }

    /**
     * Loads only when no image is present, so restarting a sprite that kept its drawable does not
     * reload it.
     */
    open fun start() {
        isRunning = true
        isVisible = true
        if (drawable == null && !url.isNullOrEmpty()) {
            loadUrl(url!!)
        }
    }

    open fun stop() {
        isRunning = false
        isVisible = false
    }

    open fun recycle() {
        request = null
        drawHandler = null
        stop()
        clear()
    }

    open fun dispatchClick() {
        clickListener?.onClick(this)
    }

    open fun onAttached() {}

    fun resetPressState() {
        pressed = false
        moved = false
    }

    /**
     * onDraw and the foreground paint over the drawable, and an invisible sprite skips all four
     * steps.
     */
    open fun draw(canvas: Canvas) {
        if (!isVisible) return
        drawBackground(canvas)
        drawDrawable(canvas)
        onDraw(canvas)
        drawForeground(canvas)
    }

    /**
     * The drawable is drawn at bounds, so changes to left, top, width or height only show after
     * this call.
     */
    open fun applyBounds() {
        updateBounds()
        drawable?.bounds = bounds
    }

    open fun drawDrawable(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    fun drawWithParent(canvas: Canvas, parent: SpriteGroup) {
        draw(canvas)
    }

    /**
     * A null key never matches, even a sprite whose data is null.
     */
    fun <T : Sprite> findSprite(data: Any?): T? {
        return if (data == null) null else matchTag(data)
    }

    /**
     * The cast is unchecked, so the caller's T must be the sprite's real type.
     */
    open fun <T : Sprite> matchTag(data: Any?): T? {
        return if (data != null && data == this.data) {
            this as T
        } else {
            null
        }
    }

    /**
     * Only a new image gets bounds; clearing the drawable leaves bounds as they were.
     */
    open fun onDrawableChanged(old: Drawable?, new: Drawable?) {
        if (new != null) {
            applyBounds()
        }
    }

    open fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int) {}

    fun onStateChanged(newState: Int) {}

    open fun onTouchReset() {}

    fun onPositionChanged(newPosition: Int) {}

    /**
     * Origin and current position are set to the same point before the bounds are recomputed.
     */
    open fun setOrigin(x: Int, y: Int) {
        originX = x
        originY = y
        left = x
        top = y
        applyBounds()
    }

    open fun onDraw(canvas: Canvas) {}

    open fun onParentChanged(spriteGroup: SpriteGroup) {}

    /**
     * Truncates to an integer: 0.5 gives 127.
     */
    fun applyAlpha(alpha: Float) {
        drawable?.alpha = (alpha * 255).toInt()
    }

    open fun onHandlerChanged(new: GameHolder.DrawHandler?) {
    }

    open fun drawBackground(canvas: Canvas) {}

    open fun drawForeground(canvas: Canvas) {}

    /**
     * Lets the Drawable.Callback methods ignore requests from drawables that have since been
     * replaced.
     */
    fun isCurrentDrawable(who: Drawable?): Boolean {
        return drawable == who
    }

    fun setClickListenerForTouch(enable: Boolean) {
        isTouchEnabled = enable
    }

    /**
     * onTouchReset runs before a down so each gesture starts fresh, and again after up, cancel or
     * an unhandled down so no state is left behind.
     */
    open fun dispatchTouch(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchReset()
        }
        val result = handleTouch(event)
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL ||
                (action == MotionEvent.ACTION_DOWN && !result)) {
            onTouchReset()
        }
        return result
    }

    /**
     * Returns true for every action while touch is enabled and the sprite is visible, even with no
     * click listener set.
     */
    open fun handleTouch(event: MotionEvent): Boolean {
        if (isTouchEnabled && this.isVisible) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    moved = false
                    touchX = event.x
                    touchY = event.y
                    activePointerId = event.getPointerId(0)
                    pressed = true
                }
                MotionEvent.ACTION_MOVE -> {
                    // The delta is measured from the previous event and touchX and touchY then
                    // advance, so each offset is incremental; with touchSlop 8 a 10-pixel jump on
                    // either axis sets moved.
                    if (draggable) {
                        val activeIndex = event.findPointerIndex(activePointerId)
                        val newTouchX = event.getX(activeIndex)
                        val newTouchY = event.getY(activeIndex)
                        val deltaX = newTouchX - touchX
                        val deltaY = newTouchY - touchY
                        moved = moved || abs(deltaX) > touchSlop || abs(deltaY) > touchSlop
                        touchX = newTouchX
                        touchY = newTouchY
                        offset(deltaX.toInt(), deltaY.toInt())
                    }
                }
                MotionEvent.ACTION_CANCEL -> resetPressState()
                // The new finger becomes the tracked pointer and the reference point jumps to it,
                // so the next move does not produce a large delta.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val pointerIndex = event.actionIndex
                    touchX = event.getX(pointerIndex)
                    touchY = event.getY(pointerIndex)
                    activePointerId = event.getPointerId(pointerIndex)
                }
                // When the tracked finger lifts, tracking moves to index 1 if it was index 0,
                // otherwise to index 0.
                MotionEvent.ACTION_POINTER_UP -> {
                    val pointerIndex = event.actionIndex
                    val pointerId = event.getPointerId(pointerIndex)
                    if (pointerId == activePointerId) {
                        val newPointerIndex = if (pointerIndex == 0) 1 else 0
                        touchX = event.getX(newPointerIndex)
                        touchY = event.getY(newPointerIndex)
                        activePointerId = event.getPointerId(newPointerIndex)
                    }
                }
                // A tap needs no slop-breaking move and a final delta strictly below touchSlop on
                // both axes; a delta exactly equal to touchSlop is not a tap.
                MotionEvent.ACTION_UP -> {
                    val newTouchX = event.x
                    val newTouchY = event.y
                    val deltaX = newTouchX - touchX
                    val deltaY = newTouchY - touchY
                    if (!moved && abs(deltaX) < touchSlop && abs(deltaY) < touchSlop) {
                        dispatchClick()
                    }
                    resetPressState()
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * onBoundsChanged fires only on a real change and receives the new width and height first,
     * then the old ones.
     */
    open fun setRequestedSize(width: Int, height: Int) {
        if (requestedWidth != width || requestedHeight != height) {
            val oldWidth = requestedWidth
            val oldHeight = requestedHeight

            requestedWidth = width
            requestedHeight = height

            onBoundsChanged(requestedWidth, requestedHeight, oldWidth, oldHeight)
        }
    }

    /**
     * Uses bounds as last computed, so it lags position changes until updateBounds or applyBounds
     * runs.
     */
    open fun containsPoint(x: Int, y: Int): Boolean {
        return bounds.contains(x, y)
    }

    /**
     * One SpriteTarget is created and reused, so each load replaces the previous one in the same
     * target. context must be an Activity, and nothing loads once it is finishing or destroyed.
     */
    open fun loadUrl(url: String) {
        var data: Any = url
        if (target == null) {
            target = SpriteTarget(this)
        }
        // Names that are not http URLs are loaded as local drawable resources when one exists
        if (!url.startsWith("http") && context.getDrawableId(url) != 0) {
            data = context.getDrawableId(url)
        }
        if (target != null) {
            val source = data
            context.runOnUiThread {
                val activity = context as Activity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val builder = Glide.with(context as Activity).load(source)
                    // The size is forced only when both dimensions are known; otherwise
                    // SpriteTarget adopts the image's intrinsic size.
                    if (width != 0 && height != 0) {
                        builder.override(width, height)
                    }
                    builder.into(target!!)
                }
            }
        }
    }

    /**
     * Setting url to null also clears drawable through the url setter; the Glide request is
     * cancelled on the UI thread unless the activity is destroyed.
     */
    fun clear() {
        url = null
        drawable = null
        context.runOnUiThread {
            val activity = context as Activity
            if (!activity.isDestroyed) {
                Glide.with(context).clear(target)
            }
        }
    }

    /**
     * `when` is an absolute uptime, turned into a delay: 1500 at uptime 1000 posts with 500 ms.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        if (isCurrentDrawable(who)) {
            postDelayed(what, `when` - SystemClock.uptimeMillis())
        }
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        if (isCurrentDrawable(who)) {
            drawHandler?.removeCallbacks(what)
        }
    }

    override fun invalidateDrawable(who: Drawable) {
    }

    /**
     * Goes through setRequestedSize, so a zero offset triggers no onBoundsChanged.
     */
    open fun offset(dx: Int, dy: Int) {
        setRequestedSize(this@Sprite.requestedWidth + dx, this@Sprite.requestedHeight + dy)
    }

    fun setOnClickListener(onClick: (sp: Sprite) -> Unit) {
        clickListener = object : ClickListener {
            override fun onClick(sprite: Sprite) {
                onClick.invoke(sprite)
            }
        }
    }

    /**
     * All three post helpers do nothing while no drawHandler is assigned.
     */
    fun post(runnable: Runnable) {
        drawHandler?.post { runnable.run() }
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        drawHandler?.postDelayed(runnable, delay)
    }

    fun postAction(runnable: () -> Unit) {
        drawHandler?.post(runnable)
    }
}
