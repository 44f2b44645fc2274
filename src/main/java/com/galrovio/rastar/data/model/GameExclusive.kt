/*
 * Holds the one string read from the JSON key downPageUrl, empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameExclusive(
    @SerializedName("downPageUrl") val downPageUrl: String = "",
)
