/*
 * A post's id, text content and integer rating, shown together.
 */
package com.galrovio.rastar.data.model

data class QualityPost(val id: Long = 0, val content: String = "", val rating: Int = 0)
