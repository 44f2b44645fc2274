/*
 * Builds a 300 ms linear animation that moves a view from its current place toward a target point
 * in window coordinates while shrinking it to 40% size. When it ends, the view snaps back to zero
 * translation and full scale. The returned Animator is not started, so the caller must start it.
 * Also provides no-op listener bases for both the Animator and Animation APIs.
 */
package com.galrovio.common.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTranslateHelper {
    public static final ViewTranslateHelper INSTANCE = new ViewTranslateHelper();

    @SuppressLint("Recycle")
    public final Animator createTranslateAnimation(View view, int[] location) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(location, "location");
        // Index 0 is the target x and index 1 is the target y, in the same window coordinates that
        // getLocationInWindow fills.
        float xOriginal = (float) location[0];
        float yOriginal = (float) location[1];
        int[] loc = new int[]{0, 0};
        view.getLocationInWindow(loc);
        // The translation is the offset from the view's current window position to the target; for
        // example, a view at (100, 400) with target (20, 50) moves by -80 and -350.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, xOriginal - (float) loc[0]);
        // Movement and shrinking from 1.0 to 0.4 run in one animator, so all four properties share
        // its duration and interpolator.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
            new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                yOriginal - (float) loc[1]), translationX, PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{1.0F, 0.4F}),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{1.0F, 0.4F})});
        ObjectAnimator res = animator;
        res.setDuration(300L);
        res.setInterpolator(new LinearInterpolator());

        res.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            // Resetting translation and scale returns the view to its layout position at full size
            // once the movement finishes.
            public void onAnimationEnd(Animator animator) {
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });

        return (Animator) res;
    }

    /**
     * Empty Animator.AnimatorListener, so callers override only the callbacks they need.
     */
    public static class DefaultAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * The same no-op base for the view Animation framework's listener.
     */
    public static class DefaultAnimationListener implements Animation.AnimationListener {


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    static {
        View.generateViewId();
    }
}
