/*
 * Gives each item of a RecyclerView a leading gap and the last one an optional trailing gap,
 * left/right for a horizontal LinearLayoutManager and top/bottom otherwise.
 */
package com.galrovio.common.view.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a linear list, along its orientation. With includeEdge the space also
 * goes before the first item and (with includeLast) after the last one.
 */
public class LinearSpaceDecoration extends RecyclerView.ItemDecoration {

    public final int space;
    public boolean includeEdge = true;
    public boolean includeLast = true;

    public LinearSpaceDecoration(int space) {
        this.space = space;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setIncludeLast(boolean includeLast) {
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        // Every item but the first always gets space before it; e.g. space 8 with three items and
        // both flags on gives 8, 8, 8 before plus 8 after the last, and with includeEdge off 0, 8,
        // 8 and nothing after, whatever includeLast is.
        int before = position > 0 || includeEdge ? space : 0;
        int after = position == state.getItemCount() - 1 && includeEdge && includeLast ? space : 0;
        if (horizontal) outRect.set(before, 0, after, 0);
        else outRect.set(0, before, 0, after);
    }
}
