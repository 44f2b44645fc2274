package com.galrovio.rastar.data.model

/** Goods tag; type 1 ids 1-4 pick a badge, id 6 marks member-only goods. */
data class TagInfo(val id: Int = 0, val type: Int = 0, val name: String = "")
