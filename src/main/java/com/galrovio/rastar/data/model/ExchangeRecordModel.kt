package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * 光荣兑换 之兑换记录
 * @property itemInfo ItemInfo 物品信息
 * @property priceInfo PriceInfo 花费钻石/电量
 * @property exchangeTime Long 兑换时间
 * @property orderState Int 定制订单状态
 * @property tabInfo TagInfo 定制物品标签
 * @property id Long
 * @property whetherChange Boolean 该条交易记录是否被修改
 */
data class ExchangeRecordModel(
    @SerializedName("priceInfo")
    val priceInfo: PriceInfo,

    @SerializedName("tabInfo")
    val tabInfo: TagInfo?,

    @SerializedName("id")
    val id: Long = 0L,

    @SerializedName("itemInfo")
    val itemInfo: ItemInfo,

    @SerializedName("exchangeTime")
    val exchangeTime: Long = 0L,

    @SerializedName("whetherChange")
    var whetherChange : Boolean = false,

    @SerializedName("orderState")
    val orderState : Int = -1
)
