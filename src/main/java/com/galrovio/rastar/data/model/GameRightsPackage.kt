/*
 * Holds a Gson-mapped image URL, stored in ic, and a name, each defaulting to an empty string.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameRightsPackage(
    @SerializedName("imageUrl")
    val ic: String = "",
    @SerializedName("name")
    val name: String = ""
)
