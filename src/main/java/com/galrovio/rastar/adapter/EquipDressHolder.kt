/*
 * Binds one equipment row: name, description, up to two attribute bonus lines, icon, state label,
 * new badge, and a tap on the state label that passes the model to the equip callback. levelsItem
 * can be reassigned and is read on every bind, so it must be set before bindData for the attribute
 * lines to use it. appendAttribute scales each stat of levelsItem by the model's attrPercent, and
 * bindAttributes keeps only the first two results.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.LevelsItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.view.image.MaterialsImageView

class EquipDressHolder(
        itemView: View,
        var levelsItem: LevelsItem?,
        val equip: (material: MaterialUiModel) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    fun bindData(equipInUi: MaterialUiModel) {
        itemView.findViewById<TextView>(R.id.equip_name).text = equipInUi.name
        itemView.findViewById<TextView>(R.id.equip_des).text = equipInUi.des

        bindAttributes(equipInUi)

        itemView.findViewById<MaterialsImageView>(R.id.equip_icon).show(equipInUi)
        // State 1 checks both the state label and the row and shows doing_text. Any other value
        // unchecks both and shows do_text. Both branches set every value, so recycled rows are
        // fully reset.
        itemView.findViewById<ColorfulTextView>(R.id.equip_state).isChecked = equipInUi.state == 1

        if (equipInUi.state == 1) {
            (itemView as ColorfulConstraintLayout).isChecked = true
            itemView.findViewById<ColorfulTextView>(R.id.equip_state).setText(R.string.doing_text)
        } else {
            itemView.findViewById<ColorfulTextView>(R.id.equip_state).setText(R.string.do_text)
            (itemView as ColorfulConstraintLayout).isChecked = false
        }

        itemView.findViewById<ColorfulTextView>(R.id.new_frag).visibility = if (equipInUi.newFlag) View.VISIBLE else View.GONE

        // Only the state label triggers equip, not the whole row.
        itemView.findViewById<ColorfulTextView>(R.id.equip_state).setClickListener {
            equip.invoke(equipInUi)
        }
    }

    fun bindAttributes(model: MaterialUiModel) {
        // Both lines are blanked first, so a recycled row shows no stale text when there are fewer
        // attributes or no levelsItem.
        itemView.findViewById<TextView>(R.id.equip_attr1).text = ""
        itemView.findViewById<TextView>(R.id.equip_attr2).text = ""
        if (levelsItem == null) {
            return
        }

        val attributes = mutableListOf<String>()
        val partLevels = levelsItem!!
        val percent = model.attrPercent
        // Stats are tried in this fixed order, and the first two that give a positive bonus fill
        // the lines. For example, if only attack and hp qualify, attack goes in attr1 and hp in
        // attr2.
        appendAttribute(partLevels.attack, attributes, R.string.append_attack, percent)
        appendAttribute(partLevels.defense, attributes, R.string.append_defense, percent)
        appendAttribute(partLevels.critRate, attributes, R.string.append_crit_rate, percent)
        appendAttribute(partLevels.critDamage, attributes, R.string.append_crit_damage, percent)
        appendAttribute(partLevels.hp, attributes, R.string.append_hp, percent)

        // Any attributes beyond the second are dropped.
        if (attributes.size == 1) {
            itemView.findViewById<TextView>(R.id.equip_attr1).text = attributes[0]
        } else if (attributes.size >= 2) {
            itemView.findViewById<TextView>(R.id.equip_attr1).text = attributes[0]
            itemView.findViewById<TextView>(R.id.equip_attr2).text = attributes[1]
        }
    }

    /**
     * Adds the label and bonus only when both the value and the scaled bonus are positive. toInt()
     * truncates. For example, value 50 with percent 0.3 gives 15 and adds "<label> +15", while
     * value 3 with percent 0.2 gives 0.6, which truncates to 0 and is skipped.
     */
    fun appendAttribute(value: Int, list: MutableList<String>, @StringRes nameRes: Int, percent: Float) {
        val context = itemView.context
        if (value > 0) {
            (value * percent).toInt().takeIf { it > 0 }?.let {
                list.add(context.getString(nameRes) + " +" + it)
            }
        }
    }
}
