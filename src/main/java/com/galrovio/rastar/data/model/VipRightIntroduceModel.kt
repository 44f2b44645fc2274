/*
 * Gson-mapped VIP right: introduction text, usage range, action link, icon, name, id and button
 * label, with empty or zero defaults.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class VipRightIntroduceModel (
    @SerializedName("introduce") val introduce: String = "",
    @SerializedName("useRange") val useRange: String = "",
    @SerializedName("actionUrl") val actionUrl: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("id") val id: Int = 0,
    @SerializedName("buttonWord") val buttonWord: String = ""
)
