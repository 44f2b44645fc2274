/*
 * Wraps the Message list under the JSON key messageList, which defaults to an empty list.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MessageModel(
    @SerializedName("messageList")
    val messageList:List<Message> = emptyList()
)
