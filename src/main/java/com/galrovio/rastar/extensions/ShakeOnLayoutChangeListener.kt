/*
 * Starts an endless swing animation on animatedView once observedView reports a layout change;
 * both lateinit views must be set before this listener is registered.
 */
package com.galrovio.rastar.extensions

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class ShakeOnLayoutChangeListener : View.OnLayoutChangeListener {

  lateinit var observedView: View

  lateinit var animatedView: View

  override fun onLayoutChange(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int
  ) {
    // Unregistering first means later layout passes cannot start another animation on top of this
    // one.
    observedView.removeOnLayoutChangeListener(this)
    YoYo.with(Techniques.Swing)
      .duration(800)
      .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
      .repeat(YoYo.INFINITE)
      .interpolate(AccelerateDecelerateInterpolator())
      .playOn(animatedView)
  }

}
