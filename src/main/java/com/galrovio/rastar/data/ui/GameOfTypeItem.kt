/*
 * Bundles an Int id and an Int type code with an untyped data payload.
 */
package com.galrovio.rastar.data.ui

data class GameOfTypeItem(
    val id: Int,
    val type: Int,
    val data: Any
)
