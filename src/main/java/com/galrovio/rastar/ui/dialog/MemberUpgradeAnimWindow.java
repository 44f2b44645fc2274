/*
 * Full-screen popup that plays a member-level Lottie animation and closes itself when the
 * animation ends. The constructor does everything. It sizes and flags the window, loads the
 * animation for the given level from assets, and shows it over the activity. Showing and playing
 * happen only if the activity is not finishing. The static list holds the seven known level names,
 * and the nested catalog exposes that list.
 */
package com.galrovio.rastar.ui.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.galrovio.common.utils.ViewTranslateHelper;
import com.galrovio.rastar.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 会员升级动画效果
 */
public final class MemberUpgradeAnimWindow extends PopupWindow {
    /**
     * Level names that double as asset folder names under member_anim; they run from steady levels
     * to the transitions between them.
     */
    public static final List<String> animLevels = java.util.Arrays.asList(new String[]{"lt0", "lt0tolt1", "lt1", "lt1tolt2", "lt2", "lt2tolt3", "lt3"});
    /**
     * Static holder used to get the level list without an instance.
     */
    public static final AnimLevelCatalog companion = new AnimLevelCatalog(null);
    /**
     * The animation view inside the inflated layout; its end event closes the window.
     */
    public final LottieAnimationView lottieView;

    /**
     * Only hands back the shared level list; it keeps no state of its own.
     */
    public static final class AnimLevelCatalog {
        public AnimLevelCatalog() {
        }

        public final List<String> getAnimLevels() {
            return MemberUpgradeAnimWindow.animLevels;
        }

        /**
         * Same as the no-argument constructor; the marker argument is ignored.
         */
        public AnimLevelCatalog(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public MemberUpgradeAnimWindow(Activity mContext, String animationLevel) {
        super();
        // With clipping off, the window can extend past the screen area.
        // Focusable and not outside-touchable, it takes input while shown.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setFocusable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View inflate = layoutInflater.inflate(R.layout.member_upgrade_anim_layout, null);
        View lottieContainer = inflate.findViewById(R.id.lottie_view);
        this.lottieView = (LottieAnimationView) lottieContainer;
        // The level string picks the folder: "lt1tolt2" loads member_anim/lt1tolt2/data.json, with
        // images from member_anim/lt1tolt2/images/.
        this.lottieView.setAnimation("member_anim/" + animationLevel + "/data.json");
        this.lottieView.setImageAssetsFolder("member_anim/" + animationLevel + "/images/");
        // The window closes itself when playback ends, so callers need not dismiss it.
        this.lottieView.addAnimatorListener(new ViewTranslateHelper.DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                MemberUpgradeAnimWindow.this.dismiss();
            }
        });
        // The content must be set before showAtLocation below.
        setContentView(inflate);
        // If the activity is finishing, the window is never shown and the animation never starts.
        if (!mContext.isFinishing()) {
            Window window = mContext.getWindow();
            // No gravity, offset 0,0, anchored to the decor view.
            showAtLocation(window.getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            this.lottieView.playAnimation();
        }
    }
}
