/*
 * Shows one card per member level in a list, with its title, colors, background, upgrade texts and
 * button label all chosen from the level and its state. createViewHolder inflates
 * item_member_level, and bindItemHolder passes items[position] to MemberViewHolder.bindData.
 * bindData first clamps the level to the available names and then applies the colors. It builds
 * the texts in a when on state, writes them into the views, and last sets the click handler and
 * background.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.context.formatDotDate
import app.context.getArrayRes
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MemberLevel

class MemberLevelAdapter : SimpleBaseListAdapter<MemberLevel, MemberLevelAdapter.MemberViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): MemberViewHolder {
        return MemberViewHolder(parent.inflate(R.layout.item_member_level))
    }

    override fun bindItemHolder(holder: MemberViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class MemberViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Both arrays are loaded once when the holder is created and reused on every rebind;
         * levelBackgrounds is indexed with the same clamped level as levelNames.
         */
        private val levelNames = itemView.resources.getStringArray(R.array.members_level_str)
        private val levelBackgrounds = itemView.context.getArrayRes(R.array.member_level_backgrounds)

        fun bindData(memberLevel: MemberLevel) {
            // clampInt keeps the index inside levelNames, so with four names a level of 5 becomes
            // 3 and -1 becomes 0; later lookups use this value, while click tracking uses the raw
            // level.
            val level = clampInt(memberLevel.level, 0, levelNames.size - 1)
            //name
            itemView.findViewById<TextView>(R.id.member_level_title).apply {
                tag = level
                text = levelNames[level]
            }
            //颜色
            applyLevelColors(level)

            // For any state other than the three handled below these defaults stay: texts empty,
            // current tag and valid period hidden, and buttonTextRes at -1 so the button text is
            // not set.
            var upGradeText = ""
            var currentText = ""
            var achieveTime = ""
            var currentTagVisible = false
            var buttonTextRes = -1
            //升级信息
            when (memberLevel.state) {
                "CURRENT" -> { //当前等级信息
                    //当前成长值
                    upGradeText = itemView.getString(R.string.member_level_experience_format, memberLevel.currentExp)
                    //当前标志
                    currentTagVisible = true
                    // Level 0 always shows the upgrade requirement and the open-now label,
                    // whatever levelUpExp holds.
                    if (level == 0) {
                        //初始等级，仍需要升级

                        //升级条件
                        currentText = itemView.getString(R.string.member_upgrade_v2, memberLevel.levelUpExp)
                        //按钮文字
                        buttonTextRes = R.string.open_now_v2
                    } else {
                        // A levelUpExp of zero or less is read as having no further level to
                        // reach, so the card shows the achieved text and date instead of a
                        // requirement.
                        if (memberLevel.levelUpExp <= 0) {
                            //已完成最终等级
                            currentText = itemView.getString(R.string.member_level_achieved)
                            //达成时间
                            achieveTime = memberLevel.achievementTime.formatDotDate()
                            //按钮文字
                            buttonTextRes = R.string.level_achieved_button
                        } else {
                            //仍需完成下一等级
                            currentText = itemView.getString(R.string.member_upgrade_v2, memberLevel.levelUpExp)
                            //按钮文字
                            buttonTextRes = R.string.open_now_v2
                        }
                    }
                }
                "ACHIEVED" -> { //已达成等级
                    //非当前等级无成长值，不显示

                    //升级条件
                    upGradeText = if (level == 0) {
                        // Level 0 has no requirement to show and gets the default label; higher
                        // levels format needExp, e.g. 500, into level_up_conditions.
                        itemView.getString(R.string.default_level)
                    } else {
                        itemView.getString(R.string.level_up_conditions, memberLevel.needExp)
                    }
                    currentText = itemView.getString(R.string.member_level_achieved)
                    //达成时间
                    achieveTime = memberLevel.achievementTime.formatDotDate()
                    //按钮文字
                    buttonTextRes = R.string.level_achieved_button
                }
                "UNACHIEVED" -> { //未达到等级
                    // Unreached levels still show the member's current experience next to the
                    // experience they need.
                    upGradeText = itemView.getString(R.string.member_level_experience_format, memberLevel.currentExp)
                    //升级条件
                    currentText = itemView.getString(R.string.member_upgrade_unachieved, memberLevel.needExp)
                    //按钮文字
                    buttonTextRes = R.string.unupgraded
                }
            }

            itemView.findViewById<TextView>(R.id.member_level_upgrade).text = upGradeText
            itemView.findViewById<ColorfulTextView>(R.id.member_level_current_tag).setVisible(currentTagVisible)
            // The valid period row is visible only together with the current tag, that is only in
            // the CURRENT state.
            itemView.findViewById<TextView>(R.id.member_level_valid_period).setVisible(currentTagVisible)
            // When validPeriodTime is zero or less, the text is cleared.
            if (memberLevel.validPeriodTime > 0) {
                itemView.findViewById<TextView>(R.id.member_level_valid_period).text =
                    itemView.getString(R.string.member_level_valid_period, memberLevel.validPeriodTime.formatDotDate())
            } else {
                itemView.findViewById<TextView>(R.id.member_level_valid_period).text = ""
            }
            itemView.findViewById<TextView>(R.id.member_level_current).text = currentText
            // The achievement date row appears only when the ACHIEVED branch or the top-level
            // CURRENT branch filled achieveTime.
            itemView.findViewById<TextView>(R.id.member_level_achievement_time).setVisible(achieveTime.isNotEmpty())
            if (achieveTime.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.member_level_achievement_time).text = achieveTime
            }
            if (buttonTextRes != -1) {
                itemView.findViewById<ColorfulTextView>(R.id.go_upgrade_level).text = itemView.getString(buttonTextRes)
            }

            // The click handler is replaced on every bind so it captures this item; every card,
            // whatever its level, navigates to the same route.
            itemView.setOnClick {
                AnalyticsTracker.trackMemberCardClick(memberLevel.level.toString())
                //点击卡片跳转当前等级权益页
                Router.instance.navigate("/members/level/right")
            }

            //卡片背景
            itemView.findViewById<ConstraintLayout>(R.id.member_level_bg).setBackgroundResource(levelBackgrounds[level])
        }

        /**
         * Level 1, 2 and 3 map to silver, gold and platinum, while 0 or any higher index falls to
         * bronze. The value color is shared by the valid period text and the current text.
         */
        private fun applyLevelColors(level: Int) {
            //titleColor: 等级标题
            //valueColor: 有效期/当前标题
            //tagBgColor: 当前标签背景
            val (titleColor, valueColor, tagBgColor) = when (level) {
                1 -> {
                    Triple(R.color.member_color_silver, R.color.member_color_silver_des, R.color.member_color_silver_bg)
                }

                2 -> {
                    Triple(R.color.member_color_gold, R.color.member_color_gold_des, R.color.member_color_gold_bg)
                }

                3 -> {
                    Triple(R.color.member_color_platinum, R.color.member_color_platinum_des, R.color.member_color_platinum_bg)
                }

                else -> {
                    Triple(R.color.member_color_bronze, R.color.member_color_bronze_des, R.color.member_color_bronze_bg)
                }
            }

            itemView.findViewById<TextView>(R.id.member_level_title).setTextColor(ContextCompat.getColor(itemView.context, titleColor))
            itemView.findViewById<TextView>(R.id.member_level_valid_period).setTextColor(ContextCompat.getColor(itemView.context, valueColor))
            itemView.findViewById<ColorfulTextView>(R.id.member_level_current_tag).setBackgroundColor(ContextCompat.getColor(itemView.context, tagBgColor))
            itemView.findViewById<TextView>(R.id.member_level_current).setTextColor(ContextCompat.getColor(itemView.context, valueColor))
        }
    }
}
