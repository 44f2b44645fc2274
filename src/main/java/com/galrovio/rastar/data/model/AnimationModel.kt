/*
 * Mutable Gson model pairing a nullable directory with a nullable URL.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class AnimationModel(
    @SerializedName("dir")
    var dir: String? = null,
    @SerializedName("url")
    var url: String? = null
)
