/*
 * Holds one exchange history entry, decoded by Gson from the cost, createTime, itemList and id
 * JSON keys.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ExchangeHistoryModel(
    @SerializedName("cost")
    val cost: Int = 0,

    @SerializedName("createTime")
    val createTime: String = "",

    @SerializedName("itemList")
    val itemList: List<MyEquipItem> = listOf(),

    @SerializedName("id")
    val id: Int = 0
)
