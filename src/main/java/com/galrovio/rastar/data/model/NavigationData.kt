/*
 * Holds one navigation section as parsed by Gson, with two BannerModel lists for navigation
 * entries and advertisements. Every parameter has a default, so keys missing from the JSON keep
 * empty values.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class NavigationData(
    @SerializedName("discussNum")
    val discussNum: Int = 0,
    @SerializedName("navigationData")
    val navigationData: List<BannerModel> = emptyList(),
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("advertisements")
    val advertisements: List<BannerModel> = emptyList(),
    @SerializedName("bgImage")
    val bgImage: String = ""
)
