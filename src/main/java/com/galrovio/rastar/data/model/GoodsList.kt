package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 商品兑换商品列表
 */
data class GoodsList(
    @SerializedName("exchangeItemList")
    val exchangeItemList: List<GoodsData> = listOf()
)
