/*
 * Sets per-item offsets so grid cells keep equal widths while gaps stay horizontalSpace and
 * verticalSpace; without a GridLayoutManager each item is its own row.
 */
package com.galrovio.common.view.recycleview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing in pixels: horizontalSpace between columns, verticalSpace between rows. With
 * includeEdge the outer edges get the same spacing; with hasHeader the first item gets none.
 */
class GridItemSpaceDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {
    private var includeEdge = false
    private var hasHeader = false

    fun setIncludeEdge(includeEdge: Boolean) {
        this.includeEdge = includeEdge
    }

    fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)
        // Items no longer in the adapter get no offsets; with hasHeader the header gets none and
        // later positions shift down by one.
        if (position == RecyclerView.NO_POSITION || hasHeader && position == 0) return
        if (hasHeader) position--
        val manager = parent.layoutManager as? GridLayoutManager
        val spanCount = manager?.spanCount ?: 1
        val column = manager?.spanSizeLookup?.getSpanIndex(position, spanCount) ?: 0
        val row = manager?.spanSizeLookup?.getSpanGroupIndex(position, spanCount) ?: position
        if (includeEdge) {
            // With spanCount 3 and horizontalSpace 30, columns get left/right 30/10, 20/20 and
            // 10/30: each gap is 30 and each cell gives up 40.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount
            outRect.right = (column + 1) * horizontalSpace / spanCount
            if (row == 0) outRect.top = verticalSpace
            outRect.bottom = verticalSpace
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0: gaps stay 30 and each cell
            // gives up 20.
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            if (row > 0) outRect.top = verticalSpace
        }
    }
}
