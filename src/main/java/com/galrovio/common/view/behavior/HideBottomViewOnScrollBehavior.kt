/*
 * Hides a bottom child by sliding it down by its measured height, bottom margin and
 * extraHiddenOffset when a nested vertical scroll consumes positive dy, and slides it back when dy
 * turns negative. Layout records the distance, onNestedScroll picks the direction, and slideDown
 * or slideUp flip visibilityState and animate translationY through animateChildTo. The state check
 * means repeated events in one direction start only one animation, and a running animation is
 * cancelled before a new one begins.
 */
package com.galrovio.common.view.behavior

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.animation.AnimationUtils

class HideBottomViewOnScrollBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    private var currentAnimator: ViewPropertyAnimator? = null

    private var height = 0

    // Extra distance added to the child's height when sliding it out
    private var extraHiddenOffset = 0

    private var visibilityState = STATE_SCROLLED_IN

    private var scrollEnabled = true

    constructor()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean {
        // Only an axes value exactly equal to the vertical flag is accepted, so a scroll reporting
        // both axes is declined.
        return axes == View.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        if (!scrollEnabled) {
            return
        }
        // Only consumed distance counts: positive slides the child out, negative brings it back,
        // zero leaves it.
        if (dyConsumed > 0) {
            slideDown(child)
        } else if (dyConsumed < 0) {
            slideUp(child)
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val childMarginLayoutParams = child.layoutParams as ViewGroup.MarginLayoutParams
        // CoordinatorLayout.LayoutParams extends MarginLayoutParams, so the cast holds here. A
        // measured height of 140 with a bottom margin of 16 gives 156, the slide-out distance
        // while extraHiddenOffset is 0.
        height = child.measuredHeight + childMarginLayoutParams.bottomMargin
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    fun slideDown(child: V?) {
        if (visibilityState == STATE_SCROLLED_OUT) {
            return
        }
        currentAnimator?.let {
            it.cancel()
            child?.clearAnimation()
        }
        // The state flips before animating, so a second call during the animation returns early.
        visibilityState = STATE_SCROLLED_OUT
        val translationY = height + extraHiddenOffset
        animateChildTo(
            child,
            translationY,
            SCROLL_OUT_ANIMATION_DURATION_TIME_MS.toLong(),
            AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR
        )
    }

    fun slideUp(child: V?) {
        if (visibilityState == STATE_SCROLLED_IN) {
            return
        }
        currentAnimator?.let {
            it.cancel()
            child?.clearAnimation()
        }
        visibilityState = STATE_SCROLLED_IN
        val translationY = 0
        animateChildTo(
            child,
            translationY,
            SCROLL_IN_ANIMATION_DURATION_TIME_MS.toLong(),
            AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR
        )
    }

    fun animateChildTo(child: V?, targetY: Int, duration: Long, interpolator: TimeInterpolator?) {
        if (child == null) {
            return
        }
        // Kept so the next slide can cancel it; the end callback clears it.
        currentAnimator = child.animate()
            .translationY(targetY.toFloat())
            .setInterpolator(interpolator)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                }
            })
    }

    /**
     * visibilityState holds one of the two state values; the durations are milliseconds, converted
     * to Long when passed to the animator.
     */
    companion object {
        const val STATE_SCROLLED_OUT = 1
        const val STATE_SCROLLED_IN = 2
        const val SCROLL_OUT_ANIMATION_DURATION_TIME_MS = 175
        const val SCROLL_IN_ANIMATION_DURATION_TIME_MS = 225
    }
}
