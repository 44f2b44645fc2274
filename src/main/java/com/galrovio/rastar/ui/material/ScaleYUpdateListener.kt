/*
 * Copies a dynamic animation's current value onto a view's scaleY, so a spring driving scaleX
 * scales both axes together.
 */
package com.galrovio.rastar.ui.material

import android.view.View

import androidx.dynamicanimation.animation.DynamicAnimation

internal class ScaleYUpdateListener(private val view: View) :
    DynamicAnimation.OnAnimationUpdateListener {
    override fun onAnimationUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) {
        view.scaleY = value
    }

}
