package com.galrovio.rastar.data.model

/** Default post tag of a plate. */
data class PostTags(val id: Int = 0, val name: String = "")
