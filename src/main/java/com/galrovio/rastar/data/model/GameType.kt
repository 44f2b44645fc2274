/*
 * Holds a Serializable label name with its game ids; gameIds has no default and may be null.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GameType(
    @SerializedName("gameIds")
    val gameIds: List<Int>?,
    @SerializedName("labelName")
    val labelName: String = ""
): Serializable
