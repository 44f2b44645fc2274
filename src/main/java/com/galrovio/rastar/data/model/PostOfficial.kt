/*
 * Holds an official post's id, title, creation time and images.
 */
package com.galrovio.rastar.data.model

data class PostOfficial(
    val id: Long = 0,
    val title: String = "",
    val createTime: Long = 0,
    val images: List<ImageBean> = emptyList()
)
