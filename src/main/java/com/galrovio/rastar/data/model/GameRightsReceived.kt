/*
 * Holds a Gson-mapped result of receiving game rights, where hadRole is read from the
 * isHaveSidState key and type defaults to -1.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameRightsReceived(
    @SerializedName("gameInfo")
    val gameInfo: GameInfo = GameInfo(),
    @SerializedName("isHaveSidState")
    val hadRole: Boolean = false,
    @SerializedName("result")
    val result: String = "",
    @SerializedName("type")
    val type: Int = -1
)
