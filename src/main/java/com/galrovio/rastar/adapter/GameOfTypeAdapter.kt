/*
 * Backs a RecyclerView list that mixes banner rows and game rows, picking each row's kind from the
 * item's type field. Type 110 creates and binds a BannerItemHolder, and type 111 a
 * GameItemViewHolder. Any other type falls through to BaseListAdapter. Diffing treats items with
 * the same id as the same row and redraws them only when their data differs by equals.
 */
package com.galrovio.rastar.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.ui.GameOfTypeItem

class GameOfTypeAdapter : BaseListAdapter<GameOfTypeItem, RecyclerView.ViewHolder>() {
    override fun areContentsTheSame2(oldItem: GameOfTypeItem, newItem: GameOfTypeItem): Boolean {
        // Relies on the data object's equals, so a model without value equality redraws on every
        // submitted list.
        return oldItem.data == newItem.data
    }

    override fun areItemsTheSame2(oldItem: GameOfTypeItem, newItem: GameOfTypeItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun getDataViewType(position: Int): Int {
        return getItem(position).type
    }

    fun createBannerHolder(group : ViewGroup) = BannerItemHolder(group.inflate(R.layout.item_banner))

    fun createGameHolder(group: ViewGroup) = GameItemViewHolder(group.inflate(R.layout.item_game))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            110 -> createBannerHolder(parent)
            111 -> createGameHolder(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    fun bindBannerHolder(holder : BannerItemHolder,position: Int) {
        // Assumes every type-110 item carries BannerInfos as data; any other payload throws
        // ClassCastException here.
        holder.bindBanner(getItems()[position].data as BannerInfos)
    }

    fun bindGameHolder(holder: GameItemViewHolder, position: Int) {
        holder.bindData(getItems()[position].data as RecommendGame)
    }

    override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Throws whenever it is called, because both supported types are created directly in
        // onCreateViewHolder.
        throw IllegalStateException("Unsupported View type")
    }

    /**
     * Left empty because onBindViewHolder binds both supported types itself.
     */
    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the same type codes as onCreateViewHolder, so each cast below matches the holder
        // class created for that type.
        when (getItemViewType(position)) {
            110 -> bindBannerHolder(holder as BannerItemHolder,position)
            111 -> bindGameHolder(holder as GameItemViewHolder,position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    companion object
}
