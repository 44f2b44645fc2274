/*
 * Wraps a list of SkillUpdateItem entries under the single field skills.
 */
package com.galrovio.rastar.data.body

data class SkillUpdateBody(
    val skills: List<SkillUpdateItem>
)
