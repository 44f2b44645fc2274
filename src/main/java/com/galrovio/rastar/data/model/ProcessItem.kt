package com.galrovio.rastar.data.model

/** One step of a fight: its text and both sides' hp after it. */
data class ProcessItem(val description: String = "", val hp: Int = 0, val enemyHp: Int = 0)
