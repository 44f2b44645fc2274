package com.galrovio.rastar.data.model

/** Sticky post of a plate; labelId 1 top, 2 elite. */
data class TopPostModel(val postId: Long = 0, val title: String = "", val labelId: Int = 0)
