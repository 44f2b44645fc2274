/*
 * Pairs a filter identifier with a display name, both defaulting to empty.
 */
package com.galrovio.rastar.data.model

data class PlateTab(
    val filterId: String = "",
    val name: String = ""
)
