/*
 * Holds an activity's primary image string and post id, with empty and zero defaults.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class LimitedTimeActivity(
    @SerializedName("primaryImg")
    val primaryImg: String = "",
    @SerializedName("postId")
    val postId: Long = 0
)
