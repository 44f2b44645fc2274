/*
 * Holds the one string read from the JSON key code, empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameCodeItem(
    @SerializedName("code") val code: String = "",
)
