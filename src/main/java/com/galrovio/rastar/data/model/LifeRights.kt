/*
 * Describes one exchange item from JSON; several JSON keys map to renamed properties, such as coin
 * to price and needLevel to levelLimited, and the numeric defaults are -1.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class LifeRights(
    @SerializedName("id")
    val id: Int,
    @SerializedName("coin")
    val price: Int = -1,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("needLevel")
    val levelLimited: Int = -1,
    @SerializedName("purchaseRestrictionState")
    val purchaseLimit: Boolean = false,
    @SerializedName("tag")
    val tag: Int = -1
)
