/*
 * Gson model for a banner's extra data, holding an optional game.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BannerExtendModel(
    @SerializedName("game") val game: RecommendGame? = null
)
