/*
 * On downward scrolls while loadMoreListener.isSelected() holds, calls clearSelection once the
 * last rows come near the screen.
 */
package com.galrovio.common.view.recycleview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Selectable

/** OnLoadMoreScrollListener whose item count a subclass may give (getItemCount). */
open class CustomItemCountScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val loadMoreListener: Selectable
) : RecyclerView.OnScrollListener() {

    open fun getItemCount(): Int = layoutManager.itemCount

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || !loadMoreListener.isSelected()) return
        val itemCount = getItemCount()
        val childCount = recyclerView.childCount
        if (itemCount == 0 || childCount == 0) return
        // Example: 20 items, 8 children and first visible 11 give 12 <= 12, so it fires; posting
        // runs clearSelection after this scroll callback returns.
        if (itemCount - childCount <= layoutManager.findFirstVisibleItemPosition() + 1 && itemCount > childCount) {
            recyclerView.post { loadMoreListener.clearSelection() }
        }
    }
}
