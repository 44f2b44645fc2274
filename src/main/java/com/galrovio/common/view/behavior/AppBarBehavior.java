/*
 * An app bar coordinator behavior that, before each layout pass, collapses an AppbarLayoutExt
 * reporting itself not expanded, without animation. Other app bars are laid out by the standard
 * behavior unchanged.
 */
package com.galrovio.common.view.behavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galrovio.common.view.widget.AppbarLayoutExt;
import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class AppBarBehavior extends AppBarLayout.Behavior {
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(abl, "abl");
        if (abl instanceof AppbarLayoutExt) {
            // Only the collapsed case is forced, so an expanded flag leaves the bar's current
            // offset alone. Passing false skips the animation, so no visible collapse plays during
            // layout.
            if (!((AppbarLayoutExt) abl).getExpanded()) {
                abl.setExpanded(((AppbarLayoutExt) abl).getExpanded(), false);
            }
        }

        // The base layout still has to run to position the bar and apply the offset.
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    public AppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
