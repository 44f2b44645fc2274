/*
 * Holds a Gson-mapped goods entry with price, item and tags; priceInfo has no default, and
 * tagInfoList may be null.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GoodsData(
    @SerializedName("id")
    val id: String = "0",
    @SerializedName("priceInfo")
    val priceInfo: PriceInfo,
    @SerializedName("itemInfo")
    val itemInfo: ItemInfo = ItemInfo(),
    @SerializedName("tagInfoList")
    val tagInfoList: List<TagInfo>? = listOf()
)
