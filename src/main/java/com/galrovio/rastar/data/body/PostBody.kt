/*
 * Post payload with no @SerializedName annotations on its fields.
 */
package com.galrovio.rastar.data.body

import com.galrovio.rastar.data.model.ImageBean

/**
 * typeIds and childModuleIds default to empty lists.
 */
data class PostBody(
    val bgImg: ImageBean,
    val moduleId: Int,
    val title: String,
    val content: String,
    val typeIds: List<Int> = emptyList(),
    val childModuleIds: List<Int> = emptyList()
)
