package com.galrovio.rastar.data.model

/** 帖子列表筛选标签 */
data class TabItem(val filterId: String, val name: String, var checked: Boolean = false)
