/*
 * Extends the Material app bar to track whether it is expanded and how far it has scrolled, by
 * listening to its own offset changes. setExpanded records the requested state, and each later
 * offset callback overrides it: the flag turns false only when the absolute offset reaches a
 * non-zero full scroll range, and true again at any other offset.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public final class AppbarLayoutExt extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public boolean expandedExt = true;
    public int verticalOffset;

    public AppbarLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself, so offset updates reach onOffsetChanged without an outside listener.
        addOnOffsetChangedListener(this);
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        this.expandedExt = expanded;
        super.setExpanded(expanded, animate);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = Math.abs(verticalOffset);
        if (this.verticalOffset > 0 && this.verticalOffset == getTotalScrollRange()) {
            expandedExt = false;
        }
        resumeExpandedState();
    }

    private void resumeExpandedState() {
        if (verticalOffset != getTotalScrollRange() && !expandedExt) {
            expandedExt = true;
        }
    }

    public final boolean getExpanded() {
        return expandedExt;
    }

    public final int getVerticalOffset() {
        return verticalOffset;
    }

    public final void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }
}
