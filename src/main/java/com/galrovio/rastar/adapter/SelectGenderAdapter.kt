/*
 * Shows plain strings as tappable text rows and reports the tapped row's position.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.R

class SelectGenderAdapter(private val itemClick: ((Int) -> Unit)? = null) : SimpleBaseListAdapter<String, SelectGenderAdapter.GenderItemViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): GenderItemViewHolder =
        GenderItemViewHolder(parent.inflate(R.layout.item_gender_text_view))

    override fun bindItemHolder(holder: GenderItemViewHolder, position: Int) {
        holder.textView.run {
            text = items[position]
            // The position is captured at bind time, not read from adapterPosition; with no
            // itemClick given, taps do nothing.
            setOnClick {
                itemClick?.invoke(position)
            }
        }
    }

    class GenderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root must itself be a TextView, or this cast throws.
         */
        val textView = itemView as TextView
    }
}
