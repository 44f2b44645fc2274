package com.galrovio.rastar.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A plain list adapter: one holder type from createViewHolder, bound by bindItemHolder. */
abstract class SimpleBaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<T> = ArrayList()
    val dataList: MutableList<T> get() = items

    abstract fun createViewHolder(parent: ViewGroup): VH

    abstract fun bindItemHolder(holder: VH, position: Int)

    open fun createViewHolderForType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    open fun bindViewHolderForType(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) = bindItemHolder(holder as VH, position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createViewHolderForType(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolderForType(holder, position, getItemViewType(position))

    fun getItem(position: Int): T = items[position]

    open fun submitList(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setItems(list: List<T>?) = submitList(list)

    fun addItems(list: List<T>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() = submitList(null)
}
