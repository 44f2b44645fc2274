/*
 * Gson-mapped community record with id, name, icon and game link; every field has a zero, blank or
 * false default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class Community(
    @SerializedName("gameId")
    val gameId: Int = 0,

    @SerializedName("isAttachGame")
    val isAttachGame: Boolean = false,

    @SerializedName("icon")
    val icon: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("id")
    val id: Int = 0

)
