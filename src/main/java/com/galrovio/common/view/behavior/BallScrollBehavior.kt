/*
 * Lets the user drag a CoordinatorLayout child vertically between minTop and maxTop, within a
 * narrow horizontal band, and snaps it to a fixed horizontal rest spot on release. A gesture that
 * begins inside the child feeds a lazily created ViewDragHelper. Its callback clamps each move,
 * stores the top through StorageProperty and reports it to a position listener. Each layout pass
 * reapplies the stored top, recomputes the limits and refreshes the weak reference that
 * tryCaptureView compares against, so nothing can be dragged before the first layout.
 */
package com.galrovio.common.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import app.context.dipToPx
import app.storage.StorageProperty
import com.galrovio.common.R
import com.galrovio.common.extensions.clampInt
import java.lang.ref.WeakReference

open class BallScrollBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<V>(context, attrs) {
    /**
     * Delegated to StorageProperty under the key "top", defaulting to a dimension resource;
     * onLayoutChild treats a value of 0 as nothing to reapply.
     */
    private var top: Int by StorageProperty(
        "top",
        context.resources.getDimensionPixelOffset(R.dimen.default_battle_ball_top)
    )
    private var minTop: Int = 0
    private var maxTop = 0
    private var minLeft = 0
    private var maxLeft = 0
    private var horizontalDragRange = 0
    private var verticalDragRange = 0
    private var dragHelper: ViewDragHelper? = null
    private var capturedViewRef: WeakReference<V>? = null
    private var touching = false
    private val commentLayoutHeight: Int

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return capturedViewRef?.get() == child
        }

        override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
            // The top is stored without calling the position listener, then the child is shifted
            // so its left equals maxLeft, leaving its right edge dipToPx(25) pixels past the
            // parent's right edge.
            top = releasedChild.top
            ViewCompat.offsetLeftAndRight(releasedChild, maxLeft - releasedChild.left)
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return horizontalDragRange
        }

        // ViewDragHelper only passes its touch slop check on an axis whose range is above zero.
        override fun getViewVerticalDragRange(child: View): Int {
            return verticalDragRange
        }

        override fun clampViewPositionVertical(child: View, newTop: Int, dy: Int): Int {
            // Each clamped step is stored and sent to the position listener, so it sees every
            // position during the drag, not only the last one.
            return newTop.clampInt(minTop, maxTop).also { updateTop(it) }
        }

        override fun clampViewPositionHorizontal(child: View, newLeft: Int, dx: Int): Int {
            return newLeft.clampInt(minLeft, maxLeft)
        }
    }

    private var interceptingEventListener: (Boolean) -> Unit = {}

    private var onPositionChangeListener: (Int) -> Unit = {}

    init {
        minTop = context.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        commentLayoutHeight = context.resources
            .getDimensionPixelOffset(R.dimen.comment_layout_height)
    }

    private fun ensureViewDragHelper(parent: ViewGroup) {
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        // Starting from the previous touching value lets the UP or CANCEL that ends a drag still
        // reach the helper after touching is cleared below.
        var shouldIntercept = touching
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())
                shouldIntercept = touching
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> touching = false
        }
        if (shouldIntercept) {
            ensureViewDragHelper(parent)
            notifyInterceptChanged(touching)
            return dragHelper?.shouldInterceptTouchEvent(ev) ?: true
        }
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        // Empty listener makes the child consume clicks
        child.setOnClickListener { }
        val childHeightWithMargin = child.height
        // A stored top of 0, or one the child already has, is left alone. Without a height the
        // stored top goes in unclamped; with one, a stored 50 and a minTop of 168 would put the
        // child at 168.
        if (top != 0 && top != child.top) {
            val layoutMaxTop = parent.height - commentLayoutHeight - childHeightWithMargin
            val appliedTop = if (childHeightWithMargin != 0) top.clampInt(minTop, layoutMaxTop) else top
            ViewCompat.offsetTopAndBottom(child, appliedTop - child.top)
        }
        // Compute the max top on every pass, as soon as the child has a height.
        if (childHeightWithMargin != 0) {
            // For example, parent 2000, comment layout 150 and child 150 give
            // 1700, which keeps the child above the comment layout.
            maxTop = parent.height - commentLayoutHeight - childHeightWithMargin
        }
        // Compute the horizontal bounds once the child has a width.
        if (minLeft and maxLeft == 0 && child.width != 0) {
            // minLeft puts the child flush with the parent's right edge, e.g. parent 1080 and
            // child 200 give 880, and maxLeft lets it move dipToPx(25) pixels further right.
            minLeft = parent.width - child.width
            maxLeft = minLeft + parent.context.dipToPx(25)
        }
        if (horizontalDragRange and verticalDragRange == 0) {
            horizontalDragRange = parent.width - child.width
            verticalDragRange = parent.height - child.height
        }
        // Refreshed every pass so tryCaptureView accepts the view laid out last; the weak
        // reference does not keep that view reachable.
        capturedViewRef = WeakReference(child)
        return true
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        dragHelper?.processTouchEvent(ev)
        notifyInterceptChanged(touching)
        return touching
    }

    private fun updateTop(top: Int) {
        this.top = top
        onPositionChangeListener(top)
    }

    private fun notifyInterceptChanged(intercepting: Boolean) {
        interceptingEventListener(intercepting)
    }
}
