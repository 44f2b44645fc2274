/*
 * Maps the JSON keys "score" and "id" to integers that default to zero.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class LevelModel(
    @SerializedName("score")
    val score: Int = 0,
    @SerializedName("id")
    val id: Int = 0
)
