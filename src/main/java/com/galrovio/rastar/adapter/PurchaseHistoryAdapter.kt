/*
 * Shows exchange records as rows with the goods image and name, a price with a currency icon, and
 * a coloured order-state label. The "look" button in each row calls the callback given to the
 * adapter. The adapter passes that callback to every holder it creates. The two diff methods
 * decide which rows move and which are rebound when the list is replaced. Each holder reads its
 * pixel sizes once, when it is created.
 */
package com.galrovio.rastar.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ExchangeRecordModel
import com.galrovio.rastar.extensions.load
import app.context.formatDate
import kotlinx.android.synthetic.main.item_purchase_history.view.*

class PurchaseHistoryAdapter(private val exchangeClick: (ExchangeRecordModel) -> Unit) :
        BaseListAdapter<ExchangeRecordModel, PurchaseHistoryAdapter.ItemHolder>() {
    // Records are the same row when their ids match, so a record that changes its fields but keeps
    // its id is updated in place and not removed and re-added.
    override fun areItemsTheSame2(oldItem: ExchangeRecordModel, newItem: ExchangeRecordModel): Boolean {
        return oldItem.id == newItem.id
    }

    // Relies on ExchangeRecordModel's equals: a row is rebound only when == reports a difference.
    override fun areContentsTheSame2(oldItem: ExchangeRecordModel, newItem: ExchangeRecordModel): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): ItemHolder {
        return ItemHolder(parent.inflate(R.layout.item_purchase_history), exchangeClick)
    }

    override fun bindDataViewHolder(holder: ItemHolder, position: Int) {
        holder.bindData(getItems()[position])
    }

    class ItemHolder(itemView: View,
                     val exchangeClick: (ExchangeRecordModel) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Resolved once per holder and reused on every bind, not looked up again for each record.
         */
        private val cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.margin_small)
        private val imageSize = itemView.context.resources.getDimensionPixelSize(R.dimen.size_68)
        fun bindData(data: ExchangeRecordModel) {
            // Passes the default goods drawable and the two pixel sizes read in the fields above.
            itemView.goods_icon.load(data.itemInfo.icon, R.drawable.goods_default_icon, cornerRadius, imageSize)
            itemView.goods_name.text = data.itemInfo.name
            itemView.module_name.text = data.tabInfo?.name ?: ""
            itemView.module_name.text = data.exchangeTime.formatDate("yyyy.MM.dd HH:mm")
            // Price type 4 gets the g currency icon and any other type gets the c icon, drawn at
            // the start of the text.
            itemView.goods_currency.setDrawable(
                    if (data.priceInfo.type == 4) {
                        R.drawable.ic_currency_g
                    } else {
                        R.drawable.ic_currency_c
                    }, Gravity.START)
            itemView.goods_currency.text = itemView.getString(R.string.label_currency, data.priceInfo.price)
            // States 4, 3, 1 and -1 each have their own label. Any other value, for example 0 or
            // 2, falls back to the generic state label.
            val stateString = when (data.orderState) {
                4 -> R.string.label_pk_award
                3 -> R.string.label_order_expired
                1 -> R.string.label_order_success
                -1 -> R.string.label_order_cancel
                else -> R.string.label_order_state
            }
            // Only state 1 uses the accent colour. An expired (3) or cancelled (-1) order is drawn
            // in the hint colour.
            val stateColor = when (data.orderState) {
                1 -> R.color.colorAccent
                else -> R.color.text_color_hint
            }
            itemView.time_view.text = itemView.getString(R.string.label_order_state_format, itemView.getString(stateString))
            itemView.time_view.setTextColor(ContextCompat.getColor(itemView.context, stateColor))
            // The listener is replaced on every bind and captures the current record, so a
            // recycled holder reports the record it now shows.
            itemView.look_button.setOnClick {
                exchangeClick.invoke(data)
            }
        }
    }

}
