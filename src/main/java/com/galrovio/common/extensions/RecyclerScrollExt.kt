package com.galrovio.common.extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports list movement to [onScroll]: true while scrolling back up, false while scrolling down;
 * [onReload] once the list comes to rest at its top.
 */
fun RecyclerView.setupLoadMore(onScroll: (Boolean) -> Unit, onReload: () -> Unit) =
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) onScroll(dy < 0)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) onReload()
        }
    })
