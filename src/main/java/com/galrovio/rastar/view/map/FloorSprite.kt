/*
 * Implements a pannable, pinch-zoomable container that draws its child sprites through one shared
 * matrix. Touches drag the inherited requested position through offset, release either flings or
 * springs back through an OverScroller, and computeScroll copies the scroller's position back on
 * every draw. Pinches post-scale the matrix. One Rebound spring drives two animations:
 * SpringMatrixListener moves the matrix and the position toward a target, and ZoomRunnable brings
 * the scale back into 0.2..2. Children come from a SpriteAdapter through an observer that rebuilds
 * or patches them inside posted actions, and SpriteLayout places each child before it is added.
 */
package com.galrovio.rastar.view.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller
import app.context.dipToPx
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.galrovio.rastar.data.model.ShipDockModel
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt
import spritemap.DataObserver
import spritemap.SpriteAdapter
import spritemap.SpriteLayout

class FloorSprite(context: Context) : SpriteGroup(context) {
    /**
     * Inset in pixels from 16 dp, used only by centerOnSprite.
     */
    private val margin = context.dipToPx(16)
    /**
     * Overshoot in pixels allowed on both axes during a fling.
     */
    private val overscrollDistance = context.dipToPx(60)
    private var scroller = OverScroller(context)
    /**
     * Fling limits read from ViewConfiguration in init. Release velocities are clamped to plus or
     * minus the maximum, and a fling starts only when one axis exceeds the minimum.
     */
    private var maxFlingVelocity: Int = 0
    private var minFlingVelocity: Int = 0
    private var scaleDetector: ScaleGestureDetector
    /**
     * Matrix scale captured by snapScaleBack as the start of the zoom animation, and reset to 0
     * when that animation finishes.
     */
    override var scale = 0f
    /**
     * Scale that ZoomRunnable animates toward, either 0.2 or 2, and 0 when idle.
     */
    private var targetScale = 0f
    /**
     * Gates ZoomRunnable and postZoomStep. stopScroll clears it, which ends the zoom loop at the
     * next posted step.
     */
    private var animating = false
    private val springSystem = SpringSystem.create()
    /**
     * Shared by the zoom snap-back and by animateMatrix. In both cases its value runs from 0 to 1
     * and is used as an interpolation fraction.
     */
    private val spring: Spring = springSystem.createSpring()
    private val springListener: SpringMatrixListener = SpringMatrixListener(this)
    /**
     * Compared with matrix to skip the canvas concat and pointless scrollToCenter animations.
     */
    private val identityMatrix = Matrix()
    private val translateMatrix = Matrix()
    private var dragging: Boolean = false
    /**
     * Obtained lazily and recycled when a drag ends or when a child asks this view not to
     * intercept.
     */
    private var velocityTracker: VelocityTracker? = null
    private val layout = SpriteLayout(context)
    /**
     * Sprites hidden before each programmatic scroll. collectTextSprites fills it and
     * removeAllChildren empties it.
     */
    private val textSprites = mutableListOf<Sprite>()
    /**
     * Scratch array that every getMatrixValue call overwrites.
     */
    private val matrixValues: FloatArray = FloatArray(9)
    private var shipSprite: ShipSprite? = null

    /**
     * Receives the item count after a full rebuild, but only when there is at least one item.
     */
    var scaleListener: ((Int) -> Unit)? = null

    /**
     * The observer is moved from the old adapter to the new one before notifyChanged, so only the
     * current adapter drives this view. Setting null detaches the observer and notifies nothing.
     */
    var adapter: SpriteAdapter? = null
        get() = field
        set(value) {
            field?.unregisterObserver(adapterObserver)
            field = value
            field?.registerObserver(adapterObserver)
            field?.notifyChanged()
        }

    /**
     * The size comes from clipBounds' right and bottom edges, not from the children, and the box
     * stays anchored at left and top.
     */
    override fun updateBounds() {
        width = clipBounds.right
        height = clipBounds.bottom
        right = left + width
        bottom = top + height
        bounds.set(left, top, right, bottom)
    }

    /**
     * Also drops the cached text and ship references, so the next showShip call builds a new
     * ShipSprite.
     */
    override fun removeAllChildren() {
        super.removeAllChildren()
        textSprites.clear()
        shipSprite = null
    }

    init {

        scaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // NaN or infinite factors return false, which leaves the gesture unconsumed so the
                // detector keeps accumulating. Valid factors are post-multiplied about the focus
                // point, so they compose with the existing translation.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val scaleFactor = detector.scaleFactor
                    if (scaleFactor.isNaN() || scaleFactor.isInfinite()) {
                        return false
                    }
                    // Negative factors are ignored. The scaling itself runs later, inside a posted
                    // action.
                    if (scaleFactor >= 0) {
                        postAction {
                            matrix.postScale(scaleFactor, scaleFactor, detector.focusX, detector.focusY)
                        }
                    }
                    return true
                }
            })

        // Fling limits in pixels per second, scaled for the screen density.
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity

        minFlingVelocity = configuration.scaledMinimumFlingVelocity

        setClipChildren(false)
        setDirty(false)
    }

    /**
     * Stops the zoom snap-back and any running fling or spring-back. The matrix spring is not
     * touched here; resetSpring handles that on touch down.
     */
    private fun stopScroll() {
        stopAnimating()
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
    }

    /**
     * Acts only when the scale is outside 0.2..2. For example, a scale of 2.6 gets target 2, the
     * spring restarts from 0 toward 1, and ZoomRunnable steps the scale from 2.6 down to 2. A
     * scale of 1.4 is left alone.
     */
    private fun snapScaleBack() {
        scale = getMatrixScale()
        if (scale > 2f || scale < 0.2f) {
            if (scale < 0.2f) {
                targetScale = 0.2f
            } else if (scale > 2f) {
                targetScale = 2f
            }
            animating = true
            spring.setCurrentValue(0.0)
            spring.setEndValue(1.0)
            postZoomStep()
        }
    }

    /**
     * Detaching the listener first keeps the reset to 0 from writing the start matrix back into
     * the view.
     */
    private fun resetSpring() {
        spring.removeListener(springListener)
        spring.setAtRest()
        spring.setCurrentValue(0.0)
    }

    /**
     * Called at the end of onDraw, so the scroller's position advances once per drawn frame.
     * setRequestedSize may still ignore the value.
     */
    fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            setRequestedSize(scroller.currX, scroller.currY)
        }
    }

    private fun endDrag() {
        dragging = false
        recycleVelocityTracker()
    }

    /**
     * Length of the matrix's first column, so it stays correct under rotation. A plain scale of
     * 1.5 gives sqrt(1.5² + 0²) = 1.5.
     */
    private fun getMatrixScale(): Float {
        return sqrt(getMatrixValue(matrix, Matrix.MSCALE_X).toDouble().pow(2).toFloat() +
                getMatrixValue(matrix, Matrix.MSKEW_Y).toDouble().pow(2).toFloat()).toFloat()
    }

    /**
     * Only at a scale of exactly 1 are flings and drag resistance limited to the layout's clip
     * rect. At any other scale the bounds span the whole Int range, so nothing counts as out of
     * bounds.
     */
    private fun getScrollBounds(): Rect {
        return if (getMatrixScale() == 1f) {
            layout.getClipRect()
        } else {
            Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)
        }
    }

    /**
     * Used at the start of a gesture so that samples from an earlier gesture cannot affect the
     * next velocity.
     */
    private fun resetVelocity() {
        velocityTracker.let {
            if (it == null) {
                velocityTracker = VelocityTracker.obtain()
            } else {
                it.clear()
            }
        }
    }

    private fun ensureVelocityTracker() {
        velocityTracker.let {
            if (it == null) {
                velocityTracker = VelocityTracker.obtain()
            }
        }
    }

    /**
     * requestedWidth and requestedHeight serve as the scroll position on x and y, and are checked
     * against getScrollBounds.
     */
    fun isOutOfBounds(): Boolean {
        getScrollBounds().let { scrollBounds ->
            return requestedWidth < scrollBounds.left ||
                    requestedWidth > scrollBounds.right ||
                    requestedHeight < scrollBounds.top ||
                    requestedHeight > scrollBounds.bottom
        }
    }

    /**
     * Each run sets the matrix to a pure scale, which discards any translation. The scale is
     * interpolated from the captured value toward targetScale by the spring value, so with scale
     * 2.6, target 2 and value 0.5 the result is 2.3. The runnable reposts itself until the value
     * is exactly 1, then clears the zoom state.
     */
    private class ZoomRunnable(var floor: FloorSprite) : Runnable {
        override fun run() {
            floor.apply {
                if (animating) {
                    val currentValue = spring.currentValue.toFloat()
                    val newScale: Float = scale + (targetScale - scale) * currentValue
                    // The pivot is the view's centre shifted by the requested position.
                    var px = requestedWidth + (width shr 1).toFloat()
                    var py = requestedHeight + (height shr 1).toFloat()
                    floor.matrix.setScale(newScale, newScale, px, py)
                    currentValue.let {
                        if (it != 1.0f) {
                            postZoomStep()
                        } else {
                            animating = false
                            targetScale = 0f
                            scale = 0f
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts nothing once animating is false, so stopScroll breaks the loop.
     */
    private fun postZoomStep() {
        if (animating) {
            post(ZoomRunnable(this))
        }
    }

    private fun recycleVelocityTracker() {
        velocityTracker.let {
            if (it != null) {
                it.recycle()
                velocityTracker = null
            }
        }
    }

    /**
     * Animates the matrix back to identity and the position back to 0,0, hiding the text sprites
     * first. When the matrix is already identity nothing is posted.
     */
    fun scrollToCenter() {
        stopScroll()
        if (matrix != identityMatrix) {
            postAction {
                hideTextSprites()
                animateMatrix(identityMatrix, 0, 0)
            }
        }
    }

    private fun hideTextSprites() {
        for (sprite in textSprites) {
            sprite.isVisible = false
        }
    }

    /**
     * Always springs back to the layout's clip rect whatever the scale, unlike the cancel path,
     * which uses getScrollBounds.
     */
    private fun springBackToBounds() {
        val clipRect = layout.getClipRect()
        scroller.springBack(
            requestedWidth,
            requestedHeight,
            clipRect.left,
            clipRect.right,
            clipRect.top,
            clipRect.bottom,
        )
    }

    private fun stopAnimating() {
        animating = false
    }

    /**
     * When a child takes over the gesture, this view's velocity samples are dropped.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (disallowIntercept) {
            recycleVelocityTracker()
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    /**
     * Decides whether a touch down can start an intercepted drag. Touches that land on no child
     * are left to the children and the parent.
     */
    private fun hasSpriteAt(x: Int, y: Int): Boolean {
        for (sprite in children) {
            if (sprite.containsPoint(x, y)) {
                return true
            }
        }

        return false
    }

    /**
     * A raw ACTION_MOVE during a drag is claimed before the base class sees it. Otherwise the base
     * class gets the first say, and the masked switch below returns dragging, so interception
     * starts once a drag is underway.
     */
    override fun shouldInterceptTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> if (dragging)
                return true
        }

        if (super.shouldInterceptTouch(event)) {
            return true
        }

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                val currentPointerId = activePointerId
                // With no valid active pointer, only a drag that is already in progress is kept.
                if (currentPointerId == MotionEvent.INVALID_POINTER_ID) {
                    return dragging
                }
                val findPointerIndex = event.findPointerIndex(currentPointerId)
                if (findPointerIndex == -1) {
                    return dragging
                }
                val x = event.getX(findPointerIndex)
                val y = event.getY(findPointerIndex)
                val dx = x - touchX
                val dy = y - touchY
                val xDiff = abs(dx)
                val yDiff = abs(dy)
                // Crossing the slop on either axis starts the drag. The touch point is rebased,
                // and the parent is told not to steal the rest of the gesture.
                moved = xDiff > touchSlop || yDiff > touchSlop
                if (moved) {
                    dragging = true
                    touchX = x
                    touchY = y
                    ensureVelocityTracker()
                    velocityTracker?.addMovement(event)
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // A new touch detaches any running matrix animation.
                resetSpring()
                val x = event.x
                val y = event.y
                // A touch down away from every child ends any drag and is not intercepted.
                if (!hasSpriteAt(x.toInt(), y.toInt())) {
                    dragging = false
                    recycleVelocityTracker()
                    return dragging
                }
                touchX = x
                touchY = y
                activePointerId = event.getPointerId(0)
                resetVelocity()
                velocityTracker?.addMovement(event)
                // computeScrollOffset updates the scroller's state first. If a fling is still
                // moving, the touch is intercepted at once so the finger catches the moving map.
                scroller.computeScrollOffset()
                dragging = !scroller.isFinished
            }

            MotionEvent.ACTION_POINTER_UP -> handlePointerUp(event)

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                dragging = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                resetPressState()
            }
        }
        return dragging
    }

    /**
     * When the active pointer lifts, the other of the first two pointers becomes active: lifting
     * index 0 switches to index 1, and lifting any other index switches to 0. The touch point is
     * rebased to the new pointer to avoid a jump, and the lifted pointer's velocity samples are
     * cleared.
     */
    private fun handlePointerUp(event: MotionEvent) {
        // Extracts the index of the pointer that went up from the action bits.
        val index = (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val pointerId = event.getPointerId(index)
        if (pointerId == activePointerId) {
            val newPointerIndex = if (index == 0) 1 else 0
            touchX = event.getX(newPointerIndex)
            touchY = event.getY(newPointerIndex)
            activePointerId = event.getPointerId(newPointerIndex)

            velocityTracker?.clear()
        }
    }

    /**
     * Starts from the current requested position and may overshoot getScrollBounds by
     * overscrollDistance on each axis.
     */
    private fun fling(velocityX: Int, velocityY: Int) {
        getScrollBounds().let { area ->
            scroller.fling(requestedWidth,
                requestedHeight,
                velocityX,
                velocityY,
                area.left,
                area.right,
                area.top,
                area.bottom,
                overscrollDistance,
                overscrollDistance)
        }
    }

    /**
     * While out of bounds, a step that moves further out is halved by an arithmetic shift, and
     * steps back inward pass unchanged. For example, dx -10 left of the left bound becomes -5, dx
     * -7 becomes -4, and dx +10 stays 10.
     */
    override fun offset(dx: Int, dy: Int) {
        if (isOutOfBounds()) {
            val resistanceFactor = 1
            getScrollBounds().let { bounds ->
                val offsetX = when {
                    requestedWidth < bounds.left && dx < 0 || requestedWidth > bounds.right && dx > 0 -> dx shr resistanceFactor
                    else -> dx
                }
                val offsetY = when {
                    requestedHeight < bounds.top && dy < 0 || requestedHeight > bounds.bottom && dy > 0 -> dy shr resistanceFactor
                    else -> dy
                }
                super.offset(offsetX, offsetY)
            }
        } else {
            super.offset(dx, dy)
        }
    }

    /**
     * Every event goes to the pinch detector and the velocity tracker first. The method consumes
     * everything except a touch down when there are no children.
     */
    override fun handleTouch(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        ensureVelocityTracker()
        velocityTracker?.addMovement(event)

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                if (childCount == 0) {
                    return false
                }

                // A touch down during a fling counts as a drag straight away, and stopScroll
                // freezes the map under the finger.
                dragging = !scroller.isFinished
                if (dragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                stopScroll()
                touchX = event.x
                touchY = event.y
                activePointerId = event.getPointerId(0)
            }

            // The newest finger becomes the active pointer that drags follow.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.actionIndex
                val x = event.getX(index)
                val y = event.getY(index)
                touchX = x
                touchY = y
                activePointerId = event.getPointerId(index)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(event)
                // Rebases on the active pointer after handlePointerUp, whether or not it changed.
                touchX = event.getX(event.findPointerIndex(activePointerId))
                touchY = event.getY(event.findPointerIndex(activePointerId))
            }

            MotionEvent.ACTION_MOVE -> {
                val pIndex = event.findPointerIndex(activePointerId)
                // Consumes the move but does not pan when the active pointer is not in this event.
                if (pIndex == -1) {
                    return true
                }

                val x = event.getX(pIndex)
                val y = event.getY(pIndex)
                var dx = x - touchX
                var dy = y - touchY

                val xDiff = abs(dx)
                val yDiff = abs(dy)
                moved = xDiff > touchSlop || yDiff > touchSlop

                if (!dragging && moved) {
                    val spaceOnLess = 0.0f

                    parent?.requestDisallowInterceptTouchEvent(true)
                    dragging = true

                    // On the first dragging step each axis is pulled toward zero by touchSlop, but
                    // not past zero, so content does not jump by the slop distance. With a slop of
                    // 24, dy 30 becomes 6, dy -30 becomes -6 and dy 2 becomes 0.
                    dy = if (dy > spaceOnLess) {
                        max(dy - touchSlop.toFloat(), spaceOnLess)
                    } else {
                        min(dy + touchSlop.toFloat(), spaceOnLess)
                    }

                    dx = if (dx > spaceOnLess) {
                        max(dx - touchSlop.toFloat(), spaceOnLess)
                    } else {
                        min(dx + touchSlop.toFloat(), spaceOnLess)
                    }
                }

                // Only single-finger moves pan. During a pinch the matrix is changed by the
                // detector and the touch point is just tracked.
                if (dragging && event.pointerCount < 2) {
                    offset(dx.toInt(), dy.toInt())
                }

                touchX = x
                touchY = y
            }

            // Cancel springs back to getScrollBounds without flinging.
            MotionEvent.ACTION_CANCEL -> {
                moved = false
                if (dragging && childCount > 0) {
                    getScrollBounds().let { area ->
                        scroller.springBack(
                            requestedWidth,
                            requestedHeight,
                            area.left,
                            area.right,
                            area.top,
                            area.bottom,
                        )
                    }
                }
                endDrag()
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }

            // On release, an out-of-bounds map springs back to the clip rect. Otherwise it flings
            // when either axis beats the minimum velocity and springs back when neither does. The
            // scale snap-back runs afterwards whether or not a drag happened, which covers
            // pinch-only gestures.
            MotionEvent.ACTION_UP -> {
                moved = false
                if (dragging) {
                    if (isOutOfBounds()) {
                        springBackToBounds()
                    } else {
                        // Units of 1000 give pixels per second, capped at maxFlingVelocity. The
                        // clamps below bound negative speeds as well.
                        velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                        var initialXVelocity = velocityTracker!!.xVelocity.toInt()
                        var initialYVelocity = velocityTracker!!.yVelocity.toInt()

                        initialXVelocity = min(initialXVelocity, maxFlingVelocity)
                        initialXVelocity = max(initialXVelocity, -maxFlingVelocity)
                        initialYVelocity = min(initialYVelocity, maxFlingVelocity)
                        initialYVelocity = max(initialYVelocity, -maxFlingVelocity)

                        if (abs(initialXVelocity) > minFlingVelocity ||
                            abs(initialYVelocity) > minFlingVelocity
                        ) {
                            fling(initialXVelocity, initialYVelocity)
                        } else {
                            springBackToBounds()
                        }
                    }
                    endDrag()
                }
                snapScaleBack()
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }
        }

        return true
    }

    /**
     * Moves the map so the sprite's top-right corner sits margin inside the view's top-right
     * corner. With width 1000, margin 48, centerX 300 and sprite width 100, x = 1000 - 48 - 300 -
     * 50 = 602, which puts the sprite's right edge at 952.
     */
    fun centerOnSprite(sprite: Sprite) {
        translateTo(
            (width - margin
                    - sprite.bounds.centerX()
                    - (sprite.width shr 1)),
            (margin
                    - sprite.bounds.centerY()
                    + (sprite.height shr 1)),
        )
    }

    /**
     * Puts the sprite's centre at the view's centre. With width 1000 and centerX 300, the target x
     * is 200.
     */
    fun scrollToSpriteCenter(sprite: Sprite) {
        translateTo(
            (width shr 1) - sprite.bounds.centerX(),
            (height shr 1) - sprite.bounds.centerY(),
        )
    }

    /**
     * Skips any child whose matrix-mapped bounds miss this group's bounds. floatBounds is reset on
     * every pass because intersect overwrites it.
     */
    override fun drawChildren(canvas: Canvas) {
        for (sprite in children) {
            sprite.floatBounds.set(sprite.bounds)
            matrix.mapRect(sprite.floatBounds)
            floatBounds.set(bounds)
            if (floatBounds.intersect(sprite.floatBounds)) {
                sprite.drawWithParent(canvas, this)
            }
        }
    }

    /**
     * Takes the island's children whose url contains "text", skipping null urls. Repeated calls
     * append without removing duplicates.
     */
    fun collectTextSprites(mainIsland: SpriteGroup) {
        val texts = mainIsland.children.filter { it.url?.contains("text") ?: false }

        textSprites.addAll(texts)
    }

    /**
     * Animates to a pure translation, which discards any zoom, and moves the requested position
     * along with it. When the position already matches, nothing starts.
     */
    private fun translateTo(newX: Int, newY: Int) {

        if (newX != requestedWidth || newY != requestedHeight) {
            translateMatrix.reset()
            translateMatrix.setTranslate(newX.toFloat(), newY.toFloat())
            animateMatrix(translateMatrix, newX, newY)
        }
    }

    /**
     * The layout places the sprite before it enters the child list, in the same way as addChild.
     */
    override fun replaceChild(index: Int, sprite: Sprite) {
        layout.placeSprite(sprite)
        super.replaceChild(index, sprite)
    }

    /**
     * Skips save and concat when the matrix is identity. computeScroll runs after drawing, so a
     * new scroller position appears on the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        if (matrix != identityMatrix) {
            canvas.save()
            canvas.concat(matrix)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
        computeScroll()
    }

    /**
     * Hit testing uses the child's matrix-mapped bounds, so touches line up with what is drawn.
     */
    override fun hitTestChild(child: Sprite, x: Int, y: Int): Boolean {
        val bounds = RectF(child.bounds)
        matrix.mapRect(bounds)
        return bounds.contains(x.toFloat(), y.toFloat())
    }

    /**
     * Shifts the matrix by the same delta as the bounds, in a posted action, so the drawn content
     * keeps its place relative to the moved bounds.
     */
    override fun onBoundsChanged(newLeft: Int, newTop: Int, oldLeft: Int, oldTop: Int) {
        val offsetX = newLeft - oldLeft
        val offsetY = newTop - oldTop
        postAction {
            matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
        }
    }

    /**
     * Snapshots the current and target matrix values and positions into the listener, then
     * restarts the spring from 0 toward 1 with the listener attached. Each update then
     * interpolates between the two snapshots.
     */
    private fun animateMatrix(endMatrix: Matrix, newX: Int, newY: Int) {
        matrix.getValues(springListener.getStartValues())
        endMatrix.getValues(springListener.getEndValues())

        springListener.setStartX(requestedWidth)
        springListener.setStartY(requestedHeight)
        springListener.setEndX(newX)
        springListener.setEndY(newY)

        spring.setCurrentValue(0.0)
        spring.addListener(springListener)
        spring.setEndValue(1.0)
    }

    /**
     * centerOnly selects centerOnSprite's top-right placement, and false centres the sprite in the
     * view. Both run after text sprites are hidden, inside a posted action.
     */
    fun scrollToSprite(child: Sprite, centerOnly: Boolean = false) {
        stopScroll()
        postAction {
            hideTextSprites()
            if (centerOnly) {
                centerOnSprite(child)
            } else {
                scrollToSpriteCenter(child)
            }
        }
    }

    /**
     * Position changes are ignored with no children and during a pinch, so scroller updates cannot
     * move the map mid-pinch.
     */
    override fun setRequestedSize(newWidth: Int, newHeight: Int) {
        if (childCount > 0 && !scaleDetector.isInProgress) {
            super.setRequestedSize(newWidth, newHeight)
        }
    }

    private fun getMatrixValue(matrix: Matrix, index: Int): Float {
        matrix.getValues(matrixValues)
        return matrixValues[index]
    }

    /**
     * Each spring update interpolates the position and all nine matrix values linearly by the
     * spring value. For example, start x 0, end x 200 and value 0.25 give requestedWidth 50.
     */
    private class SpringMatrixListener(val owner: FloorSprite) : SimpleSpringListener() {
        /**
         * Holds the start x set by setStartX.
         */
        private var startValuesGetter = 0
        private var endX = 0
        private var startY = 0
        private var endY = 0

        fun setStartX(value: Int) {
            startValuesGetter = value
        }

        fun setStartY(value: Int) {
            startY = value
        }

        fun setEndX(value: Int) {
            endX = value
        }

        fun setEndY(value: Int) {
            endY = value
        }

        private val currentValues: FloatArray = FloatArray(9)
        private val startValues: FloatArray = FloatArray(9)
        private val endValues: FloatArray = FloatArray(9)

        fun getStartValues(): FloatArray {
            return startValues
        }

        fun getEndValues(): FloatArray {
            return endValues
        }

        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            val newX: Int = startValuesGetter + ((endX - startValuesGetter) * value).toInt()
            val newY: Int = startY + ((endY - startY) * value).toInt()

            owner.requestedWidth = newX
            owner.requestedHeight = newY

            // MPERSP_2 is the last matrix index, so the loop covers all nine values.
            for (i in 0..Matrix.MPERSP_2) {
                currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * value
            }

            owner.matrix.setValues(currentValues)

            // The spring settles once it reaches exactly 1.0, and lets go of the matrix, so a later
            // touch's spring reset does not move the map back.
            if (spring.currentValue == 1.0) {
                owner.spring.setAtRest()
                owner.spring.removeListener(this)
            }
        }
    }

    /**
     * Removing the last child resets the position and the matrix.
     */
    override fun removeChild(sprite: Sprite) {
        super.removeChild(sprite)
        if (childCount == 0) {
            requestedWidth = 0
            requestedHeight = 0
            matrix.reset()
        }
    }

    override fun addChild(sprite: Sprite) {
        layout.placeSprite(sprite)
        super.addChild(sprite)
    }

    /**
     * The ship is created once and added in a posted action. Each call applies the dock model
     * right away, even before the new sprite has been added.
     */
    fun showShip(shipDockModel: ShipDockModel, onArrived: () -> Unit) {
        if (shipSprite == null) {
            shipSprite = ShipSprite(context, layout).also { sprite ->
                sprite.setOnArrived(onArrived)
                postAction { addChild(sprite) }
            }
        }
        shipSprite?.applyDockModel(shipDockModel)
    }

    private val adapterObserver = SpriteAdapterDataObserver()

    private inner class SpriteAdapterDataObserver : DataObserver() {

        // Clears all children, then asks the adapter for each position's sprite, offering any
        // sprite found under that item id for reuse. New sprites are added, and a different
        // returned sprite replaces the found one.
        override fun onChanged() {
            adapter?.let { adapter ->
                postAction {

                    removeAllChildren()

                    val count = adapter.count

                    if (count > 0) {
                        for (i in 0 until count) {
                            val sprite: Sprite? = findSprite(adapter.getItemId(i).toString())
                            val newSprite = adapter.getSprite(i, sprite, this@FloorSprite)

                            if (sprite == null) {
                                addChild(newSprite)
                            } else if (sprite != newSprite) {
                                removeChild(sprite)
                                addChild(newSprite)
                            }
                        }
                        scaleListener?.invoke(count)
                    }
                }
            }
        }

        // Positions outside the adapter's range are ignored. A different sprite replaces the child
        // at the same index as the adapter position, and the old sprite is recycled.
        override fun onItemChanged(position: Int) {
            adapter?.let { adapter ->
                postAction {
                    val count = adapter.count
                    if (count > 0 && position >= 0 && count > position) {
                        val sprite: Sprite? = findSprite(adapter.getItemId(position).toString())
                        val newSprite = adapter.getSprite(position, sprite, this@FloorSprite)

                        if (sprite == null) {
                            addChild(newSprite)
                        } else if (sprite != newSprite) {
                            replaceChild(position, newSprite)
                            sprite.recycle()
                        }
                    }
                }
            }
        }
    }

    companion object
}
