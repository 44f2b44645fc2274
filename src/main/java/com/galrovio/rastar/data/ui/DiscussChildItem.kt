/*
 * Tags an untyped data object with a Long id and an integer type.
 */
package com.galrovio.rastar.data.ui

data class DiscussChildItem(val id: Long, val type: Int, val data: Any)
