/*
 * Lets the user drag one child tagged "ball" up and down inside this container, and a short way
 * past its right edge, while remembering its height. onFinishInflate finds the ball. onLayout
 * restores the ball's stored top and works out the drag bounds. The ViewDragHelper, fed by the two
 * touch overrides, clamps each move and snaps the ball to the far-right bound on release. Each
 * clamped vertical position is written to ballTop and passed to onPositionChangeListener.
 */
package com.galrovio.common.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import app.context.dipToPx
import app.storage.StorageProperty
import com.galrovio.common.R
import com.galrovio.common.extensions.clampInt

import java.lang.ref.WeakReference

class BattleBallContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var onPositionChangeListener: (Int) -> Unit = {}

    var viewRef: WeakReference<View>? = null
    /**
     * Only the ball can be captured, so drags on any other child are left to normal touch
     * handling.
     */
    private var viewDragHelper: ViewDragHelper? = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean = viewRef?.get() == child

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Vertical moves stay between minOffset and maxOffset; maxOffset is set in
                // onLayout to the container height minus the ball height.
                val clampInt = clampInt(top, minOffset, maxOffset)
                dispatchTop(clampInt)
                return clampInt
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = clampInt(left, minLeft, maxLeft)

            override fun getViewHorizontalDragRange(child: View): Int = measuredWidth - child.measuredWidth

            override fun getViewVerticalDragRange(child: View): Int = measuredHeight - child.measuredHeight

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                ballTop = releasedChild.top
                // Shifts the ball so its left edge lands on maxLeft, wherever along the horizontal
                // range it was released.
                ViewCompat.offsetLeftAndRight(releasedChild, maxLeft - releasedChild.left)
            }
        })
    private var handled = false
    private var minOffset: Int = 0
    private var maxOffset: Int = 0
    private var minLeft: Int = 0
    private var maxLeft: Int = 0

    /**
     * Persisted under "list_top" so the ball comes back at the same height, defaulting to a
     * dimension resource.
     */
    var ballTop: Int by StorageProperty(
            "list_top",
            resources.getDimensionPixelOffset(R.dimen.default_list_battle_ball_top)
    )

    private fun dispatchTop(top: Int) {
        this.ballTop = top
        onPositionChangeListener(top)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        (findViewWithTag<View>("ball"))?.let {
            viewRef = WeakReference(it)
            it.setOnTouchListener(IgnoringTouchListener)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val viewDragHelper = viewDragHelper
        // The decision is kept in handled so onTouchEvent returns the same answer for the rest of
        // the gesture.
        handled = viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(ev)
        return if (!handled) super.onInterceptTouchEvent(ev) else handled
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewRef?.get()?.let {
            // A layout pass puts the ball back at its laid-out position, so it is offset again to
            // the stored top.
            if (it.top != ballTop) {
                ViewCompat.offsetTopAndBottom(it, ballTop - it.top)
            }
            if (ballTop == 0) {
                ballTop = it.top
            }
            if (maxOffset == 0) {
                maxOffset = height - it.height
            }
            if (minLeft and maxLeft == 0 && it.width != 0) {
                // With a 1080 px container and a 200 px ball, minLeft is 880 and maxLeft is 880
                // plus 25 dp, so the ball can slide partly past the right edge.
                minLeft = width - it.width
                maxLeft = minLeft + context.dipToPx(25)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val viewDragHelper = viewDragHelper
        viewDragHelper?.processTouchEvent(event)
        return if (!handled) super.onTouchEvent(event) else handled
    }

    private object IgnoringTouchListener : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean = false
    }


}
