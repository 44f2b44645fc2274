/*
 * Holds one selectable guide entry; attentionState, type and selected are var, so they can change
 * in place.
 */
package com.galrovio.rastar.data.model

data class UserGuide(
    val fullAvatar: String = "",
    val smallAvatar: String ="",
    val id:Int = -1,
    val indexNo: Int = -1,
    val attentionNum: Int = -1,
    var attentionState: Int = -1,
    val autoAttentionState: Int = -1,
    val icon: String = "",
    val name: String = "",
    var type: Int = 0,
    // 是否选中状态
    var selected: Boolean = false,
)
