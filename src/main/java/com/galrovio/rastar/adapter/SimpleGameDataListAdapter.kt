/*
 * Lists game records by icon and name, using the base list adapter's diffing: rows match by id and
 * are redrawn when the records are not equal. Footer layouts for two view-type codes are replaced
 * with this screen's own failed and end footers, and all other codes fall back to the base
 * adapter's choice.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRecordModel
import com.galrovio.rastar.extensions.load

class SimpleGameDataListAdapter : BaseListAdapter<GameRecordModel, SimpleGameDataListAdapter.GameItemHolder>() {

    /**
     * A record whose id is unchanged counts as the same row, so edited content updates that row in
     * place instead of removing it and inserting a new one.
     */
    override fun areItemsTheSame2(oldItem: GameRecordModel, newItem: GameRecordModel): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: GameRecordModel, newItem: GameRecordModel): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): GameItemHolder {
        return GameItemHolder(parent.inflate(R.layout.item_play_game))
    }

    override fun bindDataViewHolder(holder: GameItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun getFooterLayoutRes(viewTypes: Int): Int {
        return when (viewTypes) {
            2 -> R.layout.layout_simple_failed_footer
            4 -> R.layout.layout_simple_end_footer
            else -> super.getFooterLayoutRes(viewTypes)
        }
    }

    class GameItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(playGameModel: GameRecordModel) {
            val view = itemView.findViewById<ImageView>(R.id.game_icon)
            val gameIcon = playGameModel.icon
            // A null icon clears the image, so a recycled row does not keep showing the icon of
            // the record it held before.
            if (gameIcon == null) {
                view.setImageDrawable(null)
            } else {
                view.load(gameIcon)
            }
            itemView.findViewById<TextView>(R.id.game_name).text = playGameModel.name
        }
    }
}
