/*
 * Shows report reasons as rows that pass their item to the caller's itemClick callback when
 * tapped, with a free-text detail field that appears only for a selected item of type 10. Text
 * typed into that field is written back into items[idx].extra through the lambda the adapter gives
 * each holder. The holder's boundIdx decides which item receives those edits, so bindData must
 * clear it before setting text and set it again only once the field is shown.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onTextChanged
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.ReportReasonItem
import kotlinx.android.synthetic.main.layout_report_reason_item.view.*

class ReportReasonAdapter(val itemClick: (item: ReportReasonItem) -> Unit) :
    SimpleBaseListAdapter<ReportReasonItem, ReportReasonAdapter.ReportReasonItemHolder>() {
    override fun createViewHolder(parent: ViewGroup): ReportReasonItemHolder {
        return ReportReasonItemHolder(parent.inflate(R.layout.layout_report_reason_item, false),
                itemClick) { idx, msg ->
            items[idx].extra = msg
        }
    }

    class ReportReasonItemHolder(itemView: View,
                                 val itemClick: (item: ReportReasonItem) -> Unit,
                                 val onItemChange: (idx: Int, msg:String) -> Unit) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * -1 means typed text is not written to any item; recycled rows start from this state on
         * every bind.
         */
        private var boundIdx = -1

        init {
            itemView.extra_tv.onTextChanged {
                // The text-change callback is attached once per holder, so it follows whichever
                // index bindData last stored.
                if (boundIdx >= 0) onItemChange(boundIdx, it)
            }
        }

        fun bindData(reportReason: ReportReasonItem, idx:Int) {
            // Clearing first keeps the setText below from writing the old text back into another
            // row's item after recycling.
            boundIdx = -1
            itemView.report_reason_tv.run {
                text = reportReason.reason
            }
            itemView.checked_iv.setChecked(reportReason.selected)
            itemView.setOnClickListener {
                itemClick(reportReason)
            }
            val showDetail = reportReason.type == 10 && reportReason.selected
            itemView.extra_tv.setVisible(showDetail) // type==10 且已选中时显示详细信息
            if (showDetail) {
                itemView.extra_tv.setText(reportReason.extra)
                // Set only after setText, so only user edits reach items[idx].
                boundIdx = idx
            }
        }

    }

    override fun bindItemHolder(holder: ReportReasonItemHolder, position: Int) {
        holder.bindData(items[position], position)
    }

}
