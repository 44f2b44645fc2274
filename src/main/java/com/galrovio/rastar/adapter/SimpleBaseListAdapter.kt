/*
 * An adapter over one backing ArrayList, items, which dataList, dataList() and size all expose
 * live. submitList replaces the contents and redraws every row, while addItems appends and reports
 * only the inserted range. getItemCount is items.size, so rows of type 1 appear only if a subclass
 * raises it.
 */
package com.galrovio.rastar.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A plain list adapter: data rows (type 0) from createViewHolder, bound by bindItemHolder; rows past the data or of
 * another type from createViewHolderForType / bindViewHolderForType. */
abstract class SimpleBaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<T> = ArrayList()
    val dataList: MutableList<T> get() = items
    val size: Int get() = items.size

    abstract fun createViewHolder(parent: ViewGroup): VH

    abstract fun bindItemHolder(holder: VH, position: Int)

    open fun createViewHolderForType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createViewHolder(parent)

    open fun bindViewHolderForType(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) createViewHolder(parent) else createViewHolderForType(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = getItemViewType(position).let {
        // The cast holds because type 0 holders come only from createViewHolder.
        if (it == 0) bindItemHolder(holder as VH, position) else bindViewHolderForType(holder, position, it)
    }

    fun getItem(position: Int): T = items[position]

    open fun submitList(list: List<T>?) {
        items.clear()
        // The contents are copied, so later changes to the passed list don't show; null leaves the
        // adapter empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setItems(list: List<T>?) = submitList(list)

    fun addItems(list: List<T>) {
        val start = items.size
        items.addAll(list)
        // For example, 10 items plus 5 reports an insertion at 10 with count 5.
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() = submitList(null)

    fun dataList(): MutableList<T> = items

    fun addAll(list: List<T>) = addItems(list)
}
