/*
 * Edits a list of camp names and keeps an extra trailing row that appends a blank camp until there
 * are five camps. Each camp row binds its CampNameData, writes typed names back into it and offers
 * deletion. Every add or delete changes dataList and then calls notifyDataSetChanged, so all rows
 * are rebound with fresh positions.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.CampNameData

class CampPKAdapter : SimpleBaseListAdapter<CampNameData, CampPKAdapter.ItemHolder>() {
    override fun getItemCount(): Int {
        // The add row is counted only while there are four camps or fewer: 3 camps give 4 items,
        // and 5 camps give 5 items with no add row.
        return if (dataList.size > 4) super.getItemCount() else super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == dataList.size) { // 末尾用于添加新阵营的Item
            // The value 10000 separates the add row from the camp rows' view type.
            return 10000
        }
        return super.getItemViewType(position)
    }

    override fun createViewHolder(parent: ViewGroup): ItemHolder {
        return ItemHolder(parent.inflate(R.layout.item_camp_name))
    }

    override fun createViewHolderForType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(parent.inflate(R.layout.item_camp_name))
    }

    override fun bindViewHolderForType(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val itemView = holder.itemView
        // The name field is made unfocusable and has no cursor, so tapping it acts as the add
        // button rather than starting an edit.
        itemView.findViewById<ColorfulEditView>(R.id.camp_name).apply {
            this.setFocusableInTouchMode(false)
            this.setCursorVisible(false)
        }
        itemView.findViewById<AppCompatTextView>(R.id.camp_add).setVisible(true)
        itemView.findViewById<AppCompatImageButton>(R.id.camp_delete).setVisible(false)

        itemView.findViewById<ColorfulEditView>(R.id.camp_name).onClick {
            // The full refresh adds a camp row for the new blank camp, and once the list reaches
            // five camps it drops the add row.
            dataList.add(CampNameData())
            notifyDataSetChanged()
        }
    }

    override fun bindItemHolder(holder: ItemHolder, position: Int) {
        // The delete callback captures the position from this bind; each change calls
        // notifyDataSetChanged, which rebinds the rows with their new positions.
        holder.bindData(dataList[position], position, dataList.size) {
            dataList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    companion object {
        val chineseNumbers = arrayOf("一", "二", "三", "四", "五")
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("StringFormatMatches")
        fun bindData(campNameData: CampNameData, position: Int, count: Int, onItemDeleted: () -> Unit) {
            // This stops RecyclerView from reusing this holder for another position.
            setIsRecyclable(false)
            // The add row uses the same layout, so its add label is hidden on camp rows.
            itemView.findViewById<AppCompatTextView>(R.id.camp_add).setVisible(false)
            val delete = itemView.findViewById<AppCompatImageButton>(R.id.camp_delete)
            // Delete shows only when there are three to five camps, so a list of two camps offers
            // no delete on either row.
            delete.setVisible(count in 3..5)
            delete.onClick {
                onItemDeleted()
            }

            itemView.findViewById<ColorfulEditView>(R.id.camp_name).apply {
                // The hint numbers the camp by its position in chineseNumbers, whose five entries
                // match the five-camp limit.
                setHint(itemView.resources.getString(R.string.camp_name_title, chineseNumbers[position]))
                setText(campNameData.name)
                // Leading spaces are removed by resetting the text. That fires this listener again
                // with the trimmed value, which is then stored without trailing spaces. For example,
                // "  Red " is saved as "Red".
                doAfterTextChanged { editable ->
                    val text = editable.toString()
                    if (text != text.trimStart()) {
                        itemView.findViewById<ColorfulEditView>(R.id.camp_name).setText(text.trimStart())
                    } else {
                        campNameData.name = text.trimEnd()
                    }
                }
            }
        }
    }
}
