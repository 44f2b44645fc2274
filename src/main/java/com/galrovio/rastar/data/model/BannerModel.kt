/*
 * Gson model of a banner with a picture, an action link and a title, each empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BannerModel(
    @SerializedName("picUrl") val picUrl: String = "",
    @SerializedName("actionUrl") val actionUrl: String = "",
    @SerializedName("title") val title: String = "",
)
