package com.galrovio.rastar.data.model

/**
 * 技能; state 0 locked, 1 unlocked, 2 placed in slot [index]. userLevel and userSkillDot are
 * filled in on the client.
 */
data class SkillItem(
    val skillId: Int = 0,
    val name: String = "",
    val icon: String = "",
    val level: Int = 0,
    val element: Int = 1,
    val description: String = "",
    var state: Int = 0,
    val index: Int = -1,
    val upCost: Int = 0,
    val roleLevelLimit: Int = 0,
    val isMaxLevel: Boolean = false,
    var userLevel: Int = 0,
    var userSkillDot: Int = 0
)
