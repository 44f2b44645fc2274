/*
 * Lets the user drag a CoordinatorLayout child on both axes and leaves it where it is dropped. A
 * gesture that begins inside the child feeds a lazily created ViewDragHelper, and its callback
 * clamps every move and writes top and left through StorageProperty delegates. Each layout pass
 * reapplies the stored position, computes the limits and refreshes the weak reference that
 * tryCaptureView compares against, so no view can be captured before the first layout.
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
import app.storage.StorageProperty
import com.galrovio.common.extensions.clampInt
import java.lang.ref.WeakReference

open class DraggableBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    /**
     * A value of -1 means no stored position, so onLayoutChild leaves the child where the parent
     * placed it on that axis.
     */
    private var top: Int by StorageProperty("drag_top", -1)
    private var left: Int by StorageProperty("drag_left", -1)

    private var dragHelper: ViewDragHelper? = null

    private var minTop: Int = 0

    private var bottomOffset: Int = 0

    private var maxTop: Int = 0

    private var minLeft: Int = 0

    private var maxLeft: Int = 0

    private var horizontalDragRange: Int = 0

    private var verticalDragRange: Int = 0

    private var capturedViewRef: WeakReference<V>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touching: Boolean = false

    private fun ensureViewDragHelper(parent: ViewGroup) {
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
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
            return dragHelper?.shouldInterceptTouchEvent(ev) ?: true
        }
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        val childHeightWithMargin = child.height
        if (top != -1) {
            // Clamped against the current parent size rather than maxTop, so a position stored
            // with a larger parent still lands inside: a stored 1900 with parent 2000, child 150
            // and bottomOffset 0 gives 1850.
            val savedTop = top.clampInt(minTop, parent.height - bottomOffset - childHeightWithMargin)
            if (savedTop != child.top) {
                ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
            }
        }
        if (left != -1) {
            // A stored left of 950 with parent 1080 and child 200 is clamped to 880, and the child
            // is shifted by 880 minus its laid-out left.
            val savedLeft = left.clampInt(minLeft, parent.width - child.width)
            if (savedLeft != child.left) {
                ViewCompat.offsetLeftAndRight(child, savedLeft - child.left)
            }
        }
        // Compute the max top once, as soon as the child has a height.
        if (maxTop == 0 && childHeightWithMargin != 0) {
            maxTop = parent.height - bottomOffset - childHeightWithMargin
        }
        // Like maxTop, kept from the first pass where the child has a width; later size changes do
        // not update it.
        if (maxLeft == 0 && child.width != 0) {
            maxLeft = parent.width - child.width
        }
        if (horizontalDragRange and verticalDragRange == 0) {
            horizontalDragRange = parent.width - child.width
            verticalDragRange = parent.height - child.height
        }
        capturedViewRef = WeakReference(child)
        return true
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        dragHelper?.processTouchEvent(ev)
        return touching
    }

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return capturedViewRef?.get() == child
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return horizontalDragRange
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return verticalDragRange
        }

        override fun clampViewPositionVertical(child: View, newTop: Int, dy: Int): Int {
            // Both axes are written on every drag step, so the stored position already matches the
            // drop point when the finger lifts.
            return newTop.clampInt(minTop, maxTop).also { updateTop(it) }
        }

        override fun clampViewPositionHorizontal(child: View, newLeft: Int, dx: Int): Int {
            return newLeft.clampInt(minLeft, maxLeft).also { updateLeft(it) }
        }
    }

    private fun updateTop(top: Int) {
        this.top = top
    }

    private fun updateLeft(left: Int) {
        this.left = left
    }
}
