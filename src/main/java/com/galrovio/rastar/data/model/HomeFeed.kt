/*
 * Pairs a title and an integer type with a payload of any type.
 */
package com.galrovio.rastar.data.model

data class HomeFeed<T>(
    val title: String, val type: Int, val data: T
)
