/*
 * Report payload that identifies an item.
 */
package com.galrovio.rastar.data.body

/**
 * reason is var, so it can change after construction.
 */
data class ReportReason(
    val itemId: Long,
    val itemType: Int,
    var reason: String,
    val type: Int
)
