package com.galrovio.rastar.data.model

/** A topic (child module) of a plate. */
data class TopicData(
    val childModuleId: Int = 0,
    val childModuleName: String = "",
    val childModuleIcon: String = "",
    val moduleId: Int = 0,
    val moduleName: String = "",
    val moduleIcon: String = "",
    val moduleHotNum: Int = 0,
    val moduleAttentionNum: Int = 0,
    val postNum: Int = 0,
    val description: String = "",
    val titleTags: List<Int> = emptyList(),
    var isFollow: Boolean = false
)
