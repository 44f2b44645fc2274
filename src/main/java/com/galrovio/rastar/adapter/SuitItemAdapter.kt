/*
 * An adapter over SuitItem rows, each a suit_item layout whose root is the TextView itself.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.SuitItem

/** The pieces of an equip's suit (PartInfoActivity); a worn piece (state 1) shows enabled. */
class SuitItemAdapter : SimpleBaseListAdapter<SuitItem, SuitItemAdapter.SuitItemHolder>() {
    override fun createViewHolder(parent: ViewGroup) = SuitItemHolder(parent.inflate(R.layout.suit_item))

    /**
     * Every state other than 1 disables the row, so a recycled row never keeps the enabled look of
     * its previous item.
     */
    override fun bindItemHolder(holder: SuitItemHolder, position: Int) {
        (holder.itemView as TextView).apply { text = items[position].name; isEnabled = items[position].state == 1 }
    }

    class SuitItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
