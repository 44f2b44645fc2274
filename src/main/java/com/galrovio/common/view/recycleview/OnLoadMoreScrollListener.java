/*
 * Triggers a load-more step for a linear list. On each downward scroll, while the Selectable
 * reports isSelected, it checks whether the list is near its end. If so, it posts loadMoreTask to
 * the RecyclerView, and that task calls clearSelection on the same Selectable. The Selectable thus
 * acts as the gate, and posting can repeat on later scroll events until clearSelection has run.
 */
package com.galrovio.common.view.recycleview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Selectable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

	public final Runnable loadMoreTask;
	public final LinearLayoutManager layoutManager;
	public final Selectable loadMoreListener;

	static {
		new Companion(null);
	}

	public static final class Companion {

		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public OnLoadMoreScrollListener(LinearLayoutManager layoutManager, Selectable loadMoreListener) {
		Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
		Intrinsics.checkParameterIsNotNull(loadMoreListener, "loadMoreListener");
		
		
		this.layoutManager = layoutManager;
		this.loadMoreListener = loadMoreListener;
		loadMoreTask = new Runnable() {
			public final void run() {
				OnLoadMoreScrollListener.getLoadMoreListener(OnLoadMoreScrollListener.this).clearSelection();
			}
		};
	}

	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		if (dy > 0 && loadMoreListener.isSelected()) {
			int itemCount = layoutManager.getItemCount();
			if (itemCount != 0) {
				int childCount = recyclerView.getChildCount();
				if (childCount != 0) {
					// Example: 20 items with 6 attached children gives 14, so loading starts once
					// the first visible position reaches 13; the itemCount > childCount check
					// excludes lists whose items all fit as children.
					int remaining = itemCount - childCount;
					LinearLayoutManager manager = layoutManager;
					if (remaining <= manager.findFirstVisibleItemPosition() + 1 && itemCount > childCount) {
						recyclerView.post(loadMoreTask);
					}

				}
			}
		}
	}

	public static final Selectable getLoadMoreListener(OnLoadMoreScrollListener listener) {
		return listener.loadMoreListener;
	}
}
