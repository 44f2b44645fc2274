/*
 * Mutable background choice holding an id, a selected flag that defaults false, and an image url.
 */
package com.galrovio.rastar.data.ui

data class PKBackgroundItemData(
    var id:Int,
    var select : Boolean = false,
    var url : String = "",
)
