/*
 * Plays a like animation centred over an activity's content, keeping one tagged view per activity
 * and replaying it on later calls. The first call builds the view with getLikeAnimationView and
 * adds it to the content frame. The end listener then hides the view, and later calls find it by
 * tag and make it visible again. A context that is not an Activity does nothing.
 */
package com.galrovio.rastar.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.data.model.ActiveResourceConfig;
import com.galrovio.rastar.global.GlobalDataSource;

/**
 * 点赞动画弹窗
 */
public final class LikePopup {
    public static final LikePopup INSTANCE = new LikePopup();

    public final void showLikeAnimation(Context context) {
        if(context instanceof Activity) {
            FrameLayout content = (FrameLayout)((Activity)context).findViewById(android.R.id.content);
            ColorfulImageView view = (ColorfulImageView)content.findViewWithTag("like_animation_view");
            ColorfulImageView animationView;
            if(view == null) {
                animationView = this.getLikeAnimationView((Activity)context);
                // The view wraps its content and is centred.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                content.addView(animationView, params);
                animationView.playAnimation();
            } else {
                animationView = view;
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
            }

        }

    }

    public final ColorfulImageView getLikeAnimationView(Activity activity) {
        ColorfulImageView view = new ColorfulImageView(activity, null);
        ActiveResourceConfig config = GlobalDataSource.INSTANCE.getActiveResourceConfig();
        ActiveResourceConfig applied;
        if(config != null) {
            // A valid config supplies the animation by URL, otherwise the bundled one is used
            if(!config.isValid()) {
                view.setAnimation("json/ic_detail_like.json");
            } else {
                // Only a non-empty "like" URL from the resource list is used; a missing or empty
                // entry falls back to the bundled asset.
                String url = (String)config.getResList().get("like");
                boolean isEmpty;
                if(url != null && url.length() != 0) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if(!isEmpty) {
                    view.setAnimationFromUrl(url);
                } else {
                    view.setAnimation("json/ic_detail_like.json");
                }
            }

            applied = config;
        } else {
            applied = null;
        }

        // A null config also falls back to the bundled asset, so every path sets some animation.
        if(applied == null) {
            view.setAnimation("json/ic_detail_like.json");
        }

        // This tag must match the one showLikeAnimation looks up, or a new view would be added on
        // each call.
        view.setTag("like_animation_view");
        view.addAnimatorListener(new LikeAnimationEndListener(view));
        return view;
    }
}
