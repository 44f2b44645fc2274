/*
 * A player shown with nickname, avatar, level and worn medals.
 */
package com.galrovio.rastar.data.model

data class QualityPlayer(
    val id: Long = 0,
    val nickName: String = "",
    val smallAvatar: String = "",
    val level: Int = 0,
    val usingMedal: List<MyEquipItem> = emptyList()
)
