/*
 * Load-more trigger for a staggered grid, split over two callbacks that share canLoadMore.
 * onScrolled records whether the last scroll went down while the Selectable reported isSelected.
 * When scrolling settles to idle (state 0), onScrollStateChanged posts loadMoreTask if the
 * furthest last-visible position across all spans is the final item. The posted task calls
 * clearSelection on the Selectable.
 */
package com.galrovio.common.view.recycleview;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback.Selectable;

import kotlin.jvm.internal.Intrinsics;

public final class OnLoadMoreScrollOfStaggeredListener extends RecyclerView.OnScrollListener {

	/**
	 * Overwritten on every scroll step, so only the last step before idle counts; a zero or upward
	 * final step clears it.
	 */
	public boolean canLoadMore;
	public final StaggeredGridLayoutManager layoutManager;
	public final Runnable loadMoreTask;
	public final Selectable loadMoreListener;

	public OnLoadMoreScrollOfStaggeredListener(StaggeredGridLayoutManager layoutManager, Selectable loadMoreListener) {
		super();
		Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
		Intrinsics.checkParameterIsNotNull(loadMoreListener, "loadMoreListener");
		this.layoutManager = layoutManager;
		this.loadMoreListener = loadMoreListener;
		loadMoreTask = new Runnable() {
			public final void run() {
				OnLoadMoreScrollOfStaggeredListener.getLoadMoreListener(OnLoadMoreScrollOfStaggeredListener.this).clearSelection();
			}
		};
	}

	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		if (newState == 0 && findMax(layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()])) == layoutManager.getItemCount() - 1 && canLoadMore) {
			recyclerView.post(loadMoreTask);
		}

	}

	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		super.onScrolled(recyclerView, dx, dy);
		boolean canLoad;
		if (dy > 0) {
			canLoad = loadMoreListener.isSelected();
		} else {
			canLoad = false;
		}

		canLoadMore = canLoad;
	}

	/**
	 * Returns the largest position, e.g. 9 for {7, 9, 8}; an empty array gives Integer.MIN_VALUE.
	 */
	public final int findMax(int[] lastPositions) {
		int max = Integer.MIN_VALUE;
		int[] positions = lastPositions;
		int length = lastPositions.length;

		for (int i = 0; i < length; ++i) {
			int value = positions[i];
			if (value > max) {
				max = value;
			}
		}

		return max;
	}

	public static final Selectable getLoadMoreListener(OnLoadMoreScrollOfStaggeredListener listener) {
		return listener.loadMoreListener;
	}
}
