/*
 * Renders a battle log as one TextView per entry, styled in two ways. Round entries (roundItem
 * true) get a larger top margin, padding and a gray background. Ordinary lines get a small top
 * margin with no padding or background. The message is set as HTML. Each holder computes its pixel
 * sizes from dp once, when it is created.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.FightingHistoryItem
import com.galrovio.rastar.extensions.setHtml

class FightingHistoryAdapter : SimpleBaseListAdapter<FightingHistoryItem, FightingHistoryAdapter.FightingHolder>() {

    override fun createViewHolder(parent: ViewGroup): FightingHolder {
        return FightingHolder(parent.inflate(R.layout.textview))
    }

    override fun bindItemHolder(holder: FightingHolder, position: Int) {
        val data = items[position]
        // Both branches set margins, padding and background explicitly because a holder may be
        // reused for either kind of entry.
        if (data.roundItem) {
            (holder.textView.layoutParams as RecyclerView.LayoutParams).apply {
                topMargin = holder.roundTopMargin
                bottomMargin = holder.itemBottomMargin
                // Changing margins on the existing params needs a new layout pass before it takes
                // effect.
                holder.textView.requestLayout()
            }


            holder.textView.apply {
                setPadding(holder.horizontalPadding, holder.verticalPadding, holder.horizontalPadding, holder.verticalPadding)
                setBackgroundResource(R.drawable.bg_rect_translate_gray)
            }
        } else {
            (holder.textView.layoutParams as RecyclerView.LayoutParams).apply {
                topMargin = holder.itemTopMargin
                // Only the entry at index size - 1 gets a bottom margin, equal to itemTopMargin
                // (5dp), leaving space at the end of the log.
                bottomMargin = if (position == size - 1) holder.itemTopMargin else 0
                holder.textView.requestLayout()
            }

            holder.textView.apply {
                setPadding(0, 0, 0, 0)
                background = null
            }
        }
        holder.textView.setHtml(data.msg)
    }

    class FightingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated textview layout's root must itself be a TextView, otherwise this cast
         * throws.
         */
        val textView = itemView as TextView
        val horizontalPadding = itemView.context.dipToPx(7)
        val verticalPadding = itemView.context.dipToPx(3)
        val roundTopMargin = itemView.context.dipToPx(15)
        val itemBottomMargin = itemView.context.dipToPx(10)
        val itemTopMargin = itemView.context.dipToPx(5)
    }
}
