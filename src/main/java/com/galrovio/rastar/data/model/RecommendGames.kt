/*
 * Gson-mapped wrapper whose data field holds the RecommendGame list, empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class RecommendGames(
    @SerializedName("data")
    val data: List<RecommendGame> = listOf()
)
