/*
 * Shows skill slots, binding each SkillTopItem to an icon, a tip line and a click action. Each
 * bind puts the holder in one of three states. An unlocked item with a skill shows its icon and
 * passes clicks to the constructor callback with the position. An unlocked item without a skill
 * clears the icon and shows a disabled toast on click. A locked item shows its unlock level,
 * clears the icon and shows a not-available toast.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.getDrawable
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.SkillTopItem

class SkillTopAdapter(private val itemClick: (Int, SkillTopItem) -> Unit) : SimpleBaseListAdapter<SkillTopItem, SkillTopAdapter.SkillTopHolder>() {

    override fun createViewHolder(parent: ViewGroup): SkillTopHolder {
        return SkillTopHolder(parent.inflate(R.layout.item_skill_config), itemClick)
    }

    override fun bindItemHolder(holder: SkillTopHolder, position: Int) {
        holder.bindData(position, items[position])
    }

    class SkillTopHolder(
        itemView: View,
        private val itemClick: (Int, SkillTopItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        val context = itemView.context

        /**
         * Empty-slot state for an unlocked item whose skillItem is null; bindData has already
         * cleared the tip before calling this.
         */
        fun reset() {
            itemView.findViewById<ImageView>(R.id.skill_icon).setImageDrawable(null)
            itemView.onClick {
                AppToast.showNeutralToast(R.string.tip_skill_item_disabled)
            }
        }

        fun bindData(
            position: Int,
            skillTopItem: SkillTopItem
        ) {
            if(skillTopItem.unlock){
                // Cleared on every bind because holders are reused, so a tip from an earlier
                // locked item would otherwise remain.
                itemView.findViewById<TextView>(R.id.skill_tip).text = ""
                skillTopItem.skillItem?.also { item ->
                    itemView.findViewById<ImageView>(R.id.skill_icon).setImageDrawable(
                        context.getDrawable(item.icon)
                    )
                    itemView.onClick {
                        itemClick(
                            position,
                            skillTopItem
                        )
                    }
                } ?: reset()
            }else{
                itemView.findViewById<TextView>(R.id.skill_tip).text = ""
                // Stays empty when skillConfigItem is null; otherwise formatted with that item's
                // level.
                skillTopItem.skillConfigItem?.let { item ->
                    itemView.findViewById<TextView>(R.id.skill_tip).text = context.getString(R.string.skill_unlock_condition,item.level)
                }
                itemView.onClick {
                    AppToast.showNeutralToast(R.string.global_not_available)
                }
                itemView.findViewById<ImageView>(R.id.skill_icon).setImageDrawable(null)
            }
        }
    }

}
