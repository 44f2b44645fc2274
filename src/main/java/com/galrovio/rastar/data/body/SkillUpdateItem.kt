/*
 * Pairs an index with a skillId; both are plain Ints with no defaults.
 */
package com.galrovio.rastar.data.body

data class SkillUpdateItem(
    val index: Int,
    val skillId: Int
)
