/*
 * Holds goods detail with price, item, marketing and tag lists; id defaults to -1, and only
 * tagInfoList is nullable.
 */
package com.galrovio.rastar.data.model

data class GoodsDetail(
    val id: Long = -1,
    val itemInfo: ItemInfo = ItemInfo(),
    val marketingList: List<MarketingInfo> = emptyList(),
    val priceInfo: PriceInfo = PriceInfo(),
    val tagInfoList: List<TagInfo>? = emptyList(),
)
