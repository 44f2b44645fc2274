package com.galrovio.rastar.data.ui

import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.data.model.SkillModel

/** A skill slot: unlocked (maybe holding a skill) or locked until skillConfigItem's level. */
data class SkillTopItem(val unlock: Boolean, var skillItem: SkillItem?, val skillConfigItem: SkillModel.SkillGridConfig?)
