/*
 * Shows a skill's action button and switches between full, unlock and upgrade looks and click
 * handlers each time bindData runs. Unlock and upgrade clicks first check the level requirement
 * and then the skill points, showing a toast if either fails. When both pass, the click reports
 * type 0 or 1 to onSkillStateChangeListener.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.context.dipToPx
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.view.widget.ColorfulLinerLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.SkillItem

class SkillStateButton(context: Context, attr: AttributeSet?) : ColorfulLinerLayout(context, attr) {

    private val titleTv: TextView
    private val levelTv: TextView

    var onSkillStateChangeListener: OnSkillStateChangeListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val horizontalPadding = context.dipToPx(6)
        val verticalPadding = context.dipToPx(11)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // The layout is inflated into this container, which is why the title and level TextViews
        // can be found right after.
        LayoutInflater.from(context).inflate(R.layout.layout_skill_state_btn, this, true)
        titleTv = findViewById(R.id.title)
        levelTv = findViewById(R.id.level)
    }

    private fun fullState() {
        setTitle(R.string.full)
        isEnabled = false
        levelTv.visibility = View.GONE
        // Clicks do nothing once the skill is at max level
        setOnClickListener { }
    }

    private fun lockState(skillItem: SkillItem) {
        setTitle(R.string.unlock)
        setLevel(skillItem.upCost.toString())
        // The lock state marks the button checked; bindData clears that again on the next bind.
        isChecked = true
        setOnClick {
            // The click needs roleLevelLimit at most userLevel, then enough points: with
            // userSkillDot 3 and upCost 5, the not-enough toast shows and nothing is reported.
            if (skillItem.roleLevelLimit <= skillItem.userLevel) {
                if (skillItem.userSkillDot < skillItem.upCost) {
                    AppToast.instance.showNeutralToast(R.string.npc_skill_point_not_enough)
                } else {
                    onUpgradeOrUnlock(0, skillItem)
                }
            } else {
                AppToast.instance.showNeutralToast(R.string.need_npc_level_too_low)
            }
        }
    }

    private fun unlockState(skillItem: SkillItem) {
        setTitle(R.string.upgrade)
        setLevel(skillItem.upCost.toString())

        setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (skillItem.roleLevelLimit <= skillItem.userLevel) {
                    if (skillItem.userSkillDot < skillItem.upCost) {
                        AppToast.instance.showNeutralToast(R.string.npc_skill_point_not_enough)
                    } else {
                        onUpgradeOrUnlock(1, skillItem)
                    }
                } else {
                    AppToast.instance.showNeutralToast(R.string.need_npc_level_too_high)
                }
            }
        })
    }

    /**
     * With no listener set, a click that passes the checks has no effect.
     */
    private fun onUpgradeOrUnlock(type: Int, skillItem: SkillItem) {
        onSkillStateChangeListener?.onSkillStateChanged(type, skillItem)
    }

    /**
     * Checked, enabled and level visibility are reset first, because a previous full or lock
     * binding on this view would otherwise carry over. isMaxLevel is tested before state, so a
     * maxed skill shows Full whatever its state; state 0 is locked, and every other value is
     * treated as unlockable.
     */
    fun bindData(skillItem: SkillItem) {
        isChecked = false
        isEnabled = true
        levelTv.visibility = View.VISIBLE
        if (skillItem.isMaxLevel) {
            fullState()
        } else if (skillItem.state == 0) {
            lockState(skillItem)
        } else {
            unlockState(skillItem)
        }
    }


    private fun setLevel(level: CharSequence) {
        levelTv.text = level
    }

    private fun setTitle(id: Int) {
        titleTv.setText(id)
    }

    /**
     * type is 0 when the button was in the locked state and 1 when it was in the upgrade state.
     */
    interface OnSkillStateChangeListener {
        fun onSkillStateChanged(type: Int, skillItem: SkillItem)
    }

}
