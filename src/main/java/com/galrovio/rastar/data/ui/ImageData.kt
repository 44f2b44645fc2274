/*
 * Pairs a fixed origin path with a mutable cloud path and upload flag.
 */
package com.galrovio.rastar.data.ui

data class ImageData(
    val originPath: String,
    var cloudPath: String = "",
    var uploadSuccess: Boolean = false
)
