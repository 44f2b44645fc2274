/*
 * Gives every item the same spacing on all four sides, so neighbouring items end up two spacings
 * apart and the outer edges one spacing from the list bounds.
 */
package com.galrovio.common.view.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

	public int spacing;

	public StaggeredItemDecoration(int spacing) {
		super();
		this.spacing = spacing;
	}

	// Default-argument constructor: bit 1 of the mask sets the spacing to 0
	public StaggeredItemDecoration(int spacing, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? 0 : spacing);
	}

	/**
	 * Passes mask 1, which discards the 0 argument and leaves spacing at 0, so items get no
	 * offsets at all.
	 */
	public StaggeredItemDecoration() {
		this(0, 1, null);
	}

	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		Intrinsics.checkParameterIsNotNull(outRect, "outRect");
		Intrinsics.checkParameterIsNotNull(view, "view");
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		Intrinsics.checkParameterIsNotNull(state, "state");
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
		outRect.top = spacing;
	}
}
