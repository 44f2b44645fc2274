/*
 * Lists materials with a name, a description, a wait time formatted as hours, minutes and seconds,
 * an icon and a checkable state control. Only a tap on the state control, not on the row, passes
 * the bound item to itemSelected. The adapter never changes checked itself, so a new state appears
 * only after the item changes and the row is bound again.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import app.context.formatDurationHms
import kotlinx.android.synthetic.main.layout_select_box_item.view.*

class SelectBoxListAdapter(val itemSelected: (equipInUi: MaterialUiModel) -> Unit) :
    SimpleBaseListAdapter<MaterialUiModel, SelectBoxListAdapter.EquipItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): EquipItemHolder {
        return EquipItemHolder(parent.inflate(R.layout.layout_select_box_item, false), itemSelected)
    }

    override fun bindItemHolder(holder: EquipItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class EquipItemHolder(itemView: View, val itemSelected: (equipInUi: MaterialUiModel) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        fun bindData(equipInUi: MaterialUiModel) {
            itemView.equip_name.run {
                text = equipInUi.name
            }
            itemView.equip_des.run {
                text = equipInUi.des
            }
            itemView.equip_attr1.run {
                text = context.getString(R.string.wait_time,
                    equipInUi.waitTime.formatDurationHms())
            }

            itemView.equip_icon.show(equipInUi)
            // Checked and enabled are read from the item on every bind, so a recycled row does not
            // keep the previous item's state.
            itemView.equip_state.run {
                setChecked(equipInUi.checked)
                isEnabled = equipInUi.isEnabled
            }
            // The listener is replaced on each bind and captures the item currently shown.
            itemView.equip_state.onClick {
                itemSelected(equipInUi)
            }

        }

    }

}
