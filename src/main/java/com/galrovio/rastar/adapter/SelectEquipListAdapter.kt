/*
 * Lists MaterialUiModel entries with a name, description, icon, new marker and checkbox. Only the
 * checkbox reacts to taps, and it hands the bound model itself to itemSelected. The adapter does
 * not write the checked state back, so the caller must update the list.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import kotlinx.android.synthetic.main.item_select_equip.view.*

class SelectEquipListAdapter(val itemSelected: (MaterialUiModel) -> Unit) :
    SimpleBaseListAdapter<MaterialUiModel, SelectEquipListAdapter.EquipItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): EquipItemHolder =
        EquipItemHolder(parent.inflate(R.layout.item_select_equip), itemSelected)

    override fun bindItemHolder(holder: EquipItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class EquipItemHolder(itemView: View, val itemSelected: (MaterialUiModel) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(equipInUi: MaterialUiModel) {

            val context = itemView.context

            itemView.equip_name.text = equipInUi.name
            itemView.equip_des.text = equipInUi.des
            itemView.equip_icon.show(equipInUi)
            itemView.equip_state.isChecked = equipInUi.checked
            // Hidden markers use GONE so they take no room in the row.
            itemView.new_frag.visibility = if (equipInUi.newFlag) View.VISIBLE else View.GONE
            itemView.equip_state.isEnabled = equipInUi.isEnabled
            // The listener is set on every bind, so a recycled holder reports the model it was
            // last bound to.
            itemView.equip_state.setOnClick {
                itemSelected(equipInUi)
            }
        }
    }
}
