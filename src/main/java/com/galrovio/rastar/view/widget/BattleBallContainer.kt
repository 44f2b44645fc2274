/*
 * Lets the child tagged "ball" be dragged inside this FrameLayout with a ViewDragHelper, and keeps
 * its vertical position in ballTop, which is delegated to PreferenceDelegate under "list_top".
 * onFinishInflate finds the ball. onLayout puts it back at ballTop and sets the drag bounds, while
 * the intercept and touch overrides feed events to the helper. Each vertical drag step writes
 * ballTop and calls onPositionChangeListener, and on release the ball snaps horizontally to
 * maxLeft.
 */
package com.galrovio.rastar.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.galrovio.rastar.R
import lib.kit.core.pref.PreferenceDelegate
import app.context.dipToPx
import lib.kit.data.ext.clamp
import java.lang.ref.WeakReference

class BattleBallContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var viewRef: WeakReference<View>? = null
    var ballTop by PreferenceDelegate(
        "list_top",
        resources.getDimensionPixelOffset(R.dimen.default_list_battle_ball_top)
    )
    var onPositionChangeListener: (top: Int) -> Unit = {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewWithTag<View>("ball")?.let {
            it.setOnTouchListener(NoOpTouchListener)
            viewRef = WeakReference(it)
        }
    }

    private var viewDragHelper: ViewDragHelper? = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the view held by viewRef can be captured.
            return viewRef?.get() == child
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return measuredWidth - child.measuredWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return measuredHeight - child.measuredHeight
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left.clamp(minLeft, maxLeft)
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Each clamped top is saved and sent to the listener before the helper moves the ball.
            return top.clamp(minOffset, maxOffset).also {
                dispatchTop(it)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Saves the final top and shifts the ball so that its left edge equals maxLeft,
            // wherever it was released.
            ballTop = releasedChild.top
            ViewCompat.offsetLeftAndRight(
                releasedChild,
                maxLeft - releasedChild.left
            )
        }
    })

    private var handled = false

    private var maxOffset = 0

    private var minOffset = 0

    private var maxLeft = 0

    private var minLeft = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handled = viewDragHelper?.shouldInterceptTouchEvent(ev) ?: false
        // handled also tells onTouchEvent whether to consume the following events.
        return handled.takeIf { it } ?: super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("RestrictedApi")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewDragHelper?.processTouchEvent(event)
        return handled.takeIf { it } ?: super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewRef?.get()?.let {
            // FrameLayout's layout puts the ball back at its laid-out position, so the saved top
            // is applied again after every pass.
            if (it.top != ballTop) {
                ViewCompat.offsetTopAndBottom(it, ballTop - it.top)
            }
            when {
                ballTop == 0 -> ballTop = it.top
            }
            when {
                // Computed once as the lowest top that keeps the ball inside; minOffset stays 0,
                // so the container top is the upper limit.
                maxOffset == 0 -> maxOffset = height - it.height
            }
            if (minLeft and maxLeft == 0 && it.width != 0) {
                // minLeft puts the ball flush with the right edge and maxLeft allows 25dp beyond
                // it: a 1080px width and a 120px ball give 960, plus 25dp in px.
                minLeft = width - it.width
                maxLeft = minLeft + context.dipToPx(25)
            }
        }
    }

    private fun dispatchTop(top: Int) {
        ballTop = top
        onPositionChangeListener(top)
    }

    private object NoOpTouchListener : OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return false
        }
    }
}
