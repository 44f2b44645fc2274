/*
 * Holds one history message, and roundItem (false by default) marks it separately.
 */
package com.galrovio.rastar.data.ui

data class FightingHistoryItem(
    val msg: String,
    val roundItem: Boolean = false
)
