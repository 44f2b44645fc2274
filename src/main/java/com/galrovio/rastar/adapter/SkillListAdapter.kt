/*
 * Lists skills with an icon, a name that includes the level, an element badge, a lock, a
 * description, a role-level condition and a state button. Each bind refreshes every view and sets
 * the listeners again, so recycled holders report the skill they currently show. State changes
 * from the button and throttled taps on the row both reach the constructor's callback as a state
 * code and the skill.
 */
package com.galrovio.rastar.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.leftTextDrawable
import com.galrovio.common.extensions.setOnClickThrottleBlock
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.view.widget.SkillStateButton
import app.context.getDrawable

class SkillListAdapter(private val onItemClick: (state: Int, skill: SkillItem) -> Unit) : SimpleBaseListAdapter<SkillItem, SkillListAdapter.SkillItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): SkillItemHolder {
        return SkillItemHolder(parent.inflate(R.layout.layout_user_skill_item), onItemClick)
    }

    override fun bindItemHolder(holder: SkillItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class SkillItemHolder(itemView: View, private val itemClick: (state: Int, skill: SkillItem) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Element values 1 to 5 map to these five drawables in order. Any other value falls
         * outside the array.
         */
        private val elementIcons = arrayOf(
            R.drawable.ic_light, R.drawable.ic_thunder, R.drawable.ic_water,
            R.drawable.ic_fire, R.drawable.ic_wind
        )
        fun bindData(skill: SkillItem) {
            val context = itemView.context
            val view = itemView.findViewById<ImageView>(R.id.skill_icon)
            view.setImageDrawable(context.getDrawable(skill.icon))
            itemView.findViewById<TextView>(R.id.skill_name).text =
                context.getString(R.string.skill_name_with_level, skill.name, skill.level)
            itemView.findViewById<TextView>(R.id.skill_name)
                .leftTextDrawable(elementIcons[skill.element - 1], Gravity.START)
            // The lock shows only when the state is 0.
            itemView.findViewById<ImageView>(R.id.skill_lock).isVisible = skill.state == 0
            itemView.findViewById<TextView>(R.id.skill_des).text = skill.description
            // The condition line appears only for skills that are not at max level and have a
            // nonzero role level limit. For example, a limit of 10 with userLevel 8 shows the
            // not-reached text, and userLevel 10 or higher shows the plain text.
            if (!skill.isMaxLevel && skill.roleLevelLimit != 0) {
                itemView.findViewById<TextView>(R.id.skill_condition).isVisible = true
                itemView.findViewById<TextView>(R.id.skill_condition).text =
                    if (skill.roleLevelLimit > skill.userLevel) {
                        context.getString(R.string.skill_role_level_not_reached, skill.roleLevelLimit)
                    } else {
                        context.getString(R.string.skill_role_level, skill.roleLevelLimit)
                    }
            } else {
                // Hidden on purpose so a recycled row does not keep the previous skill's
                // condition.
                itemView.findViewById<TextView>(R.id.skill_condition).isVisible = false
            }
            itemView.findViewById<SkillStateButton>(R.id.skill_state).bindData(skill)
            // Assigning the listener on each bind replaces the one from the previous binding, so
            // state changes report the skill now bound.
            itemView.findViewById<SkillStateButton>(R.id.skill_state)
                .onSkillStateChangeListener = object : SkillStateButton.OnSkillStateChangeListener {
                    override fun onSkillStateChanged(state: Int, skillItem: SkillItem) {
                        itemClick(state, skillItem)
                    }
                }
            itemView.setOnClickThrottleBlock {
                // A row tap acts only in state 1, where it reports state 2; taps in other states
                // are ignored. The check reads the skill captured at bind time.
                if (skill.state == 1) {
                    itemClick(2, skill)
                }
            }
        }
    }
}
