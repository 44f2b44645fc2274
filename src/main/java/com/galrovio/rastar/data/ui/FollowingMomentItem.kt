/*
 * Carries a Long id, an Int type code and untyped payload data together.
 */
package com.galrovio.rastar.data.ui

data class FollowingMomentItem(
    val id: Long,
    val type: Int,
    val data: Any
)
