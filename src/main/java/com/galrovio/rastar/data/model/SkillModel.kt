package com.galrovio.rastar.data.model

/** 技能数据: the skills and the slot grid unlocked per role level. */
data class SkillModel(
    val skillList: List<SkillItem>? = null,
    val skillGridConfig: List<SkillGridConfig>? = null
) {
    data class SkillGridConfig(val level: Int = 0, val gridNum: Int = 0)
}
