/*
 * Gson model of one banner, where the JSON key subtitle fills subTitle. Missing strings default to
 * empty, and extend stays null when absent.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BannerInfo(
    @SerializedName("picUrl") val picUrl: String = "",
    @SerializedName("actionUrl") val actionUrl: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("subtitle") val subTitle: String = "",
    @SerializedName("buttonLabel") val buttonLabel: String = "",
    @SerializedName("extend") val extend: BannerExtendModel? = null,
)
