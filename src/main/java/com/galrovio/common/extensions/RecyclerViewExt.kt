/*
 * Prepares a RecyclerView in one call: every name here delegates to setupRecyclerView, differing
 * only in the adapter and layout value they pass.
 */
package com.galrovio.common.extensions

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets a list up: no change animation; then, with a layout, 0 / 1 (RecyclerView.HORIZONTAL /
 * VERTICAL) a linear list, more a grid of that many columns; and the adapter if given.
 */
fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>? = null, layout: Int = -1) {
    // Clearing the animator turns off all item animations, not only change ones.
    itemAnimator = null
    when {
        layout == RecyclerView.HORIZONTAL || layout == RecyclerView.VERTICAL -> layoutManager = LinearLayoutManager(context, layout, false)
        // 3 gives a three-column grid; -1 or any other negative leaves the current layout manager
        // untouched.
        layout > 1 -> layoutManager = GridLayoutManager(context, layout)
    }
    // A null adapter keeps whatever adapter is already set.
    if (adapter != null) this.adapter = adapter
}

/**
 * Without an adapter the layout is dropped to -1, so setupRecycler(null, 3) only clears the
 * animator.
 */
fun RecyclerView.setupRecycler(adapter: RecyclerView.Adapter<*>? = null, layout: Int = RecyclerView.VERTICAL) = setupRecyclerView(adapter, if (adapter == null) -1 else layout)

fun RecyclerView.setupAdapter(adapter: RecyclerView.Adapter<*>, layout: Int = RecyclerView.VERTICAL) = setupRecyclerView(adapter, layout)

fun RecyclerView.setupRecyclerAdapter(adapter: RecyclerView.Adapter<*>, layout: Int) = setupRecyclerView(adapter, layout)

/**
 * spanCount 1 gives a vertical linear list and 0 a horizontal one, never a grid.
 */
fun RecyclerView.setupGrid(adapter: RecyclerView.Adapter<*>, spanCount: Int) = setupRecyclerView(adapter, spanCount)

/**
 * These no-argument forms only clear the item animator.
 */
fun RecyclerView.setupRecyclerLayout() = setupRecyclerView()

fun RecyclerView.setupDefaults() = setupRecyclerView()

fun RecyclerView.setup(adapter: RecyclerView.Adapter<*>) = setupRecyclerView(adapter, RecyclerView.VERTICAL)

fun RecyclerView.bindAdapter(adapter: RecyclerView.Adapter<*>, layout: Int) = setupRecyclerView(adapter, layout)

fun RecyclerView.setupWithAdapter(adapter: RecyclerView.Adapter<*>, layout: Int) = setupRecyclerView(adapter, layout)

fun RecyclerView.setLinearAdapter(adapter: RecyclerView.Adapter<*>, orientation: Int) = setupRecyclerView(adapter, orientation)

fun RecyclerView.initGrid(adapter: RecyclerView.Adapter<*>, spanCount: Int) = setupRecyclerView(adapter, spanCount)

fun RecyclerView.bindDefault() = setupRecyclerView()

fun RecyclerView.applyDefaultStyle() = setupRecyclerView()

fun RecyclerView.initRecyclerView() = setupRecyclerView()
