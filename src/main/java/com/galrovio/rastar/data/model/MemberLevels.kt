/*
 * Bundles the parsed level cards, the rights list and optional animation data, with both lists
 * defaulting to empty.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MemberLevels(
    @SerializedName("animation")
    var animation: AnimationModel? = null,
    @SerializedName("userLevelCardList")
    val memberLevelList : List<MemberLevel> = emptyList(),
    @SerializedName("rightList")
    val rightsList: List<MemberRights> = emptyList()
)
