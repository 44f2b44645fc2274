/*
 * Adds offsets to RecyclerView items in a GridLayoutManager or StaggeredGridLayoutManager so that
 * items along the cross axis get even gaps. getItemOffsets first skips header and footer
 * positions. It then reads the item's column, the effective span count and the orientation from
 * the layout manager. It splits `spacing` across the cross-axis sides by column and adds leading
 * or trailing spacing along the scroll axis. With includeEdge the outer edges get spacing too;
 * without it, only the gaps between items do. firstFullSpanIndex is remembered across calls for
 * the staggered case.
 */
package com.galrovio.common.view.recycleview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpaceItemDecoration(
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private var headerCount = 0
    /**
     * footerCount defaults to 1, so the last item gets no offsets unless setFooterCount(0) is
     * called.
     */
    private var footerCount = 1
    private var spanCount = 0
    private var firstFullSpanIndex = -1
    private var orientation = RecyclerView.VERTICAL

    /**
     * 设置头部和尾部Count
     */
    fun setHeaderAndFooterCount(headerCount: Int, footerCount: Int): GridSpaceItemDecoration {
        this.headerCount = headerCount
        this.footerCount = footerCount
        return this
    }

    /**
     * 设置尾部Count
     */
    fun setFooterCount(footerCount: Int): GridSpaceItemDecoration {
        this.footerCount = footerCount
        return this
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val totalCount = state.itemCount
        // With 10 items, headerCount 1 and footerCount 1, the early return below leaves positions
        // 0 and 9 with outRect untouched.
        val itemPosition = parent.getChildAdapterPosition(view)

        // 判断当前item是否属于Header或Footer
        if (itemPosition < headerCount || totalCount - itemPosition - 1 < footerCount) { return }

        val manager = parent.layoutManager
        var column = 0
        var isFullSpan = false
        var groupIndex = -1

        // 根据不同的LayoutManager做处理
        if (manager is GridLayoutManager) {
            val lp = manager.spanSizeLookup
            val count = manager.spanCount
            val size = lp.getSpanSize(itemPosition)

            orientation = manager.orientation
            // An item spanning `size` spans counts as one of count/size equal columns. Example:
            // spanCount 4, size 2, spanIndex 2 gives spanCount 2 and column 1.
            spanCount = count / size
            column = lp.getSpanIndex(itemPosition, count) / size
            // This is the row (span group) index minus headerCount. It stays -1 for staggered
            // grids, which sends them to the full-span branches below.
            groupIndex = lp.getSpanGroupIndex(itemPosition, count) - headerCount
        } else if (manager is StaggeredGridLayoutManager) {
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

            orientation = manager.orientation
            // In a staggered grid, the column comes from the view's own layout params. Full-span
            // items get zero side offsets below.
            column = lp.spanIndex
            isFullSpan = lp.isFullSpan
            spanCount = manager.spanCount
        }

        // 获取当前item的实际 ordinal position
        val realPosition = itemPosition - headerCount

        if (includeEdge) {
            if (isFullSpan) { // 是全屏铺满状态
                outRect.left = 0
                outRect.right = 0
            } else {
                // For spacing 30 and 3 columns, left/right are column 0: 30/10, column 1: 20/20
                // and column 2: 10/30. Every inner gap sums to 30 and both outer edges get 30, up
                // to integer rounding.
                if (orientation == RecyclerView.VERTICAL) {
                    // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount
                } else {
                    // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                    outRect.top = spacing - column * spacing / spanCount
                    outRect.bottom = (column + 1) * spacing / spanCount
                }
            }
            // 根据item所在的组设置间距
            if (groupIndex > -1) {
                // Only the first row (group 0, within the first spanCount positions) gets a
                // leading offset, so the grid's top or start edge is spaced once.
                if (groupIndex < 1 && realPosition < spanCount) {
                    if (orientation == RecyclerView.VERTICAL) {
                        // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                        outRect.top = spacing
                    } else {
                        // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                        outRect.left = spacing
                    }
                }
            } else {
                // 用于瀑布流布局
                if (firstFullSpanIndex == -1 && realPosition < spanCount && isFullSpan) {
                    // This records the first full-span item found among the first spanCount
                    // positions. Items at or after it no longer count as first row, and the value
                    // is kept for the life of this decoration.
                    firstFullSpanIndex = realPosition
                }
                if ((firstFullSpanIndex == -1 || realPosition < firstFullSpanIndex)
                    && realPosition < spanCount
                ) {
                    if (orientation == RecyclerView.VERTICAL) {
                        // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                        outRect.top = spacing
                    } else {
                        // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                        outRect.left = spacing
                    }
                }
            }

            // Every non-skipped item gets trailing spacing on the scroll axis. Together with the
            // first row's leading offset, this frames the whole grid.
            if (orientation == RecyclerView.VERTICAL) {
                // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                outRect.bottom = spacing
            } else {
                // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                outRect.right = spacing
            }
        } else {
            if (isFullSpan) { // 是全屏铺满状态
                outRect.left = 0
                outRect.right = 0
            } else {
                // For spacing 30 and 3 columns, left/right are column 0: 0/20, column 1: 10/10 and
                // column 2: 20/0. Inner gaps sum to 30 and the outer edges get none.
                if (orientation == RecyclerView.VERTICAL) {
                    // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                } else {
                    // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                    outRect.top = column * spacing / spanCount
                    outRect.bottom = spacing - (column + 1) * spacing / spanCount
                }
            }
            // 根据item所在的组设置间距
            if (groupIndex > -1) {
                // Without edges, only rows after the first get leading spacing, which separates
                // rows but not the grid's first edge.
                if (groupIndex >= 1) {
                    if (orientation == RecyclerView.VERTICAL) {
                        // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                        outRect.top = spacing
                    } else {
                        // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                        outRect.left = spacing
                    }
                }
            } else {
                // 用于瀑布流布局
                if (firstFullSpanIndex == -1 && realPosition < spanCount && isFullSpan) {
                    firstFullSpanIndex = realPosition
                }
                // Staggered case: leading spacing applies past the first spanCount positions, or
                // to any position other than 0 once it is full-span or a full-span item has been
                // recorded. With 2 columns and no full-span items, positions 0 and 1 get none and
                // 2 onward get spacing.
                if (realPosition >= spanCount || isFullSpan && realPosition != 0 || firstFullSpanIndex != -1 && realPosition != 0) {
                    if (orientation == RecyclerView.VERTICAL) {
                        // 基于列布局 && 垂直方向 || 基于行布局 && 水平方向 （拖动方向）
                        outRect.top = spacing
                    } else {
                        // 基于列布局 && 水平方向 || 基于行布局 && 垂直方向 （拖动方向）
                        outRect.left = spacing
                    }
                }
            }
        }
    }
}
