/*
 * Gson wrapper for the bannerInfos array, which is empty when the key is missing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BannerInfos(
    @SerializedName("bannerInfos") val bannerInfos: List<BannerInfo> = listOf()
)
