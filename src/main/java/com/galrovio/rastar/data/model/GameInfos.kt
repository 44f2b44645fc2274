/*
 * Gson wrapper for the gameInfos list; empty when the key is absent.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameInfos(
    @SerializedName("gameInfos") val gameInfos: List<GameInfo> = emptyList()
)
