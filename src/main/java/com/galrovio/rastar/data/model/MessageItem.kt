/*
 * Describes one message entry parsed from JSON, with the nested lastMessage as a Message.
 * redTipCount and messageTop are var, so they can change after parsing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MessageItem(
    @SerializedName("key")
    val key:String = "",
    @SerializedName("redTipCount")
    var redTipCount:Int = 0,
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("lastMessage")
    val lastMessage: Message?,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("moduleId")
    val moduleId: Int = 0,
    @SerializedName("messageTop")
    var messageTop:Boolean = false
)
