/*
 * Pairs a nickname with an item name; both default to empty strings.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ExchangeBarrageItem(
    @SerializedName("nickname")
    val nickname: String = "",

    @SerializedName("itemName")
    val itemName: String = "",
)
