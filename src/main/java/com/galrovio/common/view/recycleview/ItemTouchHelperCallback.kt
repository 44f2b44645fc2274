/*
 * ItemTouchHelper callback whose long-press drag and swipe both stay off until their setters
 * enable them; events go to the ProgressListener if one is set.
 */
package com.galrovio.common.view.recycleview

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.ProgressListener

/**
 * Drag and swipe for a list or grid: a move reports onRangeChanged(from, to), a swipe reports
 * onProgress(position); the listener reorders the data.
 */
class ItemTouchHelperCallback : ItemTouchHelper.Callback() {
    private var dragEnabled = false
    private var swipeEnabled = false
    private var listener: ProgressListener? = null

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setListener(listener: ProgressListener?) {
        this.listener = listener
    }

    override fun isLongPressDragEnabled() = dragEnabled

    override fun isItemViewSwipeEnabled() = swipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags allow all four directions whatever dragEnabled is, since that flag only
        // decides whether a long press starts a drag; swipe flags are zero while swiping is off.
        val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val swipe = if (swipeEnabled) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        return makeMovementFlags(drag, swipe)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move is done; adapterPosition can be
        // NO_POSITION (-1) while adapter updates are pending.
        listener?.onRangeChanged(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener?.onProgress(viewHolder.adapterPosition)
    }
}
