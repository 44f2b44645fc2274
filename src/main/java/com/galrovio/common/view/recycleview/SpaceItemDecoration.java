package com.galrovio.common.view.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	public int spanCount;
	public int horizontalSpacing;
	public int verticalSpacing;

	/**
	 * No right or bottom offset is added. Left grows with the column and every row after the first gets verticalSpacing on top.
	 */
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		Intrinsics.checkParameterIsNotNull(outRect, "outRect");
		Intrinsics.checkParameterIsNotNull(view, "view");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(state, "state");
		int width = parent.getWidth();
		int usedWidth = horizontalSpacing * spanCount;
		// spanCount must be at least 2, because with 1 the divisor is 0 and the integer division
		// throws. Example: width 1000, horizontalSpacing 100 and spanCount 4 give (1000 - 400) /
		// 12 = 50 per column step.
		int divisor = spanCount * (spanCount - 1);
		int horSpace = (width - usedWidth) / divisor;
		int index = parent.getChildAdapterPosition(view);
		outRect.left = horSpace * (index % spanCount);
		int verPos = index / spanCount;
		outRect.top = verPos > 0 ? verticalSpacing : 0;
	}
}
