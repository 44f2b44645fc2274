/*
 * Home recommendation entry holding an id, a numeric type and an untyped data payload.
 */
package com.galrovio.rastar.data.ui

data class RecommendOfHomeItem(
    val id: Int,
    val type: Int,
    val data: Any
)
