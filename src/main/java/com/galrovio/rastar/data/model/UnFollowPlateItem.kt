/*
 * Holds one plate entry filled by Gson, with isFollow showing the numeric attentionState as a
 * flag.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class UnFollowPlateItem(
    @SerializedName("attentionNum")
    val attentionNum: Int = 0,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("attentionState")
    var attentionState: Int = 0
) {
    /**
     * Only state 1 reads as followed, so a value like 2 reads false; setting false stores 0.
     */
    var isFollow: Boolean
        get() = attentionState == 1
        set(value) {
            attentionState = if (value) 1 else 0
        }
}
