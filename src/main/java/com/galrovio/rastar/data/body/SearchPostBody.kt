/*
 * Search criteria in which any field may be null.
 */
package com.galrovio.rastar.data.body

data class SearchPostBody(
    val title: String? = null,
    val author: String? = null,
    val content: String? = null,
    val tag: String? = null
) {
    /**
     * True only when all four criteria are null or empty, so a title of " " alone gives false.
     */
    fun isEmpty(): Boolean {
        return (title.isNullOrEmpty()
                && author.isNullOrEmpty()
                && content.isNullOrEmpty()
                && tag.isNullOrEmpty())

    }
}
