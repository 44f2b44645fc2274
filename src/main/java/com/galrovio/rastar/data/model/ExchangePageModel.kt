/*
 * Describes an exchange page decoded by Gson: countdown, price, refresh flag, state, offered items
 * and purchase records.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Two properties differ from their JSON keys: downTime fills countdownTime and canRefresh fills
 * refreshEnabled.
 */
data class ExchangePageModel(
    @SerializedName("downTime")
    val countdownTime: Long = 0,
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("canRefresh")
    val refreshEnabled: Boolean = false,
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("itemList")
    val itemList: List<MyEquipItem> = listOf(),
    @SerializedName("purchaseRecordList")
    val purchaseRecordList: List<ExchangeBarrageItem> = listOf()
)
