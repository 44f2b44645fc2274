/*
 * Animator listener that fades its view out over 300 ms once the like animation ends, then hides
 * it.
 */
package com.galrovio.rastar.ui.popup;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.galrovio.common.utils.ViewTranslateHelper;
import com.galrovio.common.view.widget.ColorfulImageView;

public final class LikeAnimationEndListener extends ViewTranslateHelper.DefaultAnimatorListener {
    public final ColorfulImageView view;

    public LikeAnimationEndListener(ColorfulImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Fade the view out, then hide it and restore its alpha
        ViewPropertyAnimator fadeOut = this.view.animate().alpha(0.0F).setDuration(300L);
        // Resetting the view to visible at full alpha when the fade starts means it always fades
        // from fully opaque.
        Runnable startAction = new Runnable() {
            @Override
            public final void run() {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0F);
            }
        };
        ViewPropertyAnimator withStart = fadeOut.withStartAction(startAction);
        Runnable endAction = new Runnable() {
            @Override
            public final void run() {
                // The view is hidden rather than removed, and its alpha is restored, so LikePopup
                // can reuse it later just by making it visible.
                view.setVisibility(View.GONE);
                view.setAlpha(1.0F);
            }
        };
        ViewPropertyAnimator withEnd = withStart.withEndAction(endAction);
        Interpolator interpolator = new DecelerateInterpolator();
        // The decelerating interpolator slows the fade toward its end.
        withEnd.setInterpolator(interpolator).start();
    }
}
