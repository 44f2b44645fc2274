package com.galrovio.rastar.data.ui

/** Per-corner radii in pixels, for images rounded with different corners (RoundedBitmapUtils). */
data class RoundedCornersRect(
    val leftTopCorner: Int,
    val rightTopCorner: Int,
    val leftBottomCorner: Int,
    val rightBottomCorner: Int
)
