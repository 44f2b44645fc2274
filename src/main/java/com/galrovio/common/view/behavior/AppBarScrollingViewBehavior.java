/*
 * Exposes the standard scrolling-content behavior with the (Context, AttributeSet) constructor
 * that CoordinatorLayout needs to create it from XML.
 */
package com.galrovio.common.view.behavior;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public AppBarScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
