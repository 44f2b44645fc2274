/*
 * Holds one message parsed from JSON, with each field bound to its key by @SerializedName.
 * receiveState is the only var, so it alone can change after parsing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Two lists lack defaults, so Gson skips this constructor and leaves absent keys null or zero.
 */
data class Message(
    @SerializedName("backgroundImg")
    val backgroundImg: String? = null,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("giftBagList")
    val giftBagList: List<MyEquipItem>?,
    @SerializedName("receiveState")
    var receiveState: Boolean = true,
    @SerializedName("actionUrl")
    val actionUrl: String? = null,
    @SerializedName("gameCodeList")
    val gameCodeList: List<GameCodeItem>?,
    @SerializedName("key")
    val key: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("sendTime")
    val sendTime: Long = 0
)
