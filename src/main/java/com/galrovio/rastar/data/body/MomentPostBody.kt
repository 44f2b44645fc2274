package com.galrovio.rastar.data.body

import com.galrovio.rastar.data.model.ImageBean

/** 动态发布/转发 body; the forward fields stay at their defaults for a new moment. */
data class MomentPostBody(
    val plateId: Int,
    val postContent: String,
    val imageBeanList: List<ImageBean> = emptyList(),
    val atList: List<AtUser> = emptyList(),
    val topicsList: List<Int> = emptyList(),
    val forwardOrigPostId: Long = 0,
    val sourcePostId: Long = 0,
    val isEdited: Boolean = false
)
