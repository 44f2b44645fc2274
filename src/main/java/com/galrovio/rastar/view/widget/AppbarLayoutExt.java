/*
 * Tracks whether a collapsing app bar is expanded by listening to its own scroll offset. The
 * constructor registers the instance as its own offset listener, so each scroll stores the
 * absolute offset in verticalOffset. Reaching the full scroll range clears expandedExt, and any
 * other offset sets it again. setExpanded records the requested state before delegating, so the
 * flag follows programmatic changes at once.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public final class AppbarLayoutExt extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Always non-negative once an offset event arrives, because onOffsetChanged stores the
     * absolute value; setVerticalOffset can overwrite it with any value.
     */
    public int verticalOffset;
    public boolean expandedExt = true;

    public AppbarLayoutExt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this);
    }

    // Marks the bar as expanded again once it is no longer fully collapsed.
    private final void resumeExpandedState() {
        if (this.verticalOffset != getTotalScrollRange() && !this.expandedExt) {
            this.expandedExt = true;
        }
    }

    public final boolean getExpanded() {
        return this.expandedExt;
    }

    public final int getVerticalOffset() {
        return this.verticalOffset;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        this.verticalOffset = Math.abs(offset);
        int currentOffset = this.verticalOffset;
        // Offset 0 is excluded, so a bar with no scroll range is never marked collapsed; e.g.
        // range 200 and offset -200 gives 200 and clears the flag.
        if (currentOffset > 0 && currentOffset == getTotalScrollRange()) {
            this.expandedExt = false;
        }
        resumeExpandedState();
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        // The flag is set before the superclass call, so readers see the requested state even
        // while an animated change is still running.
        this.expandedExt = expanded;
        super.setExpanded(expanded, animate);
    }

    public final void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }
}
