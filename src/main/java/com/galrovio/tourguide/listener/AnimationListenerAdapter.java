/*
 * Animation listener base whose three callbacks do nothing except reject a null animation, so a
 * subclass overrides only the callbacks it needs.
 */
package com.galrovio.tourguide.listener;

import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

/**
 * 动画执行监听
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
    // Throws if animation is null; an override that skips super also skips this check.
    Intrinsics.checkNotNullParameter(animation, "animation");
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    Intrinsics.checkNotNullParameter(animation, "animation");
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    Intrinsics.checkNotNullParameter(animation, "animation");
  }
}
