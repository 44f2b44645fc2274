/*
 * Wraps the MessageItem list under the JSON key messageItems, which defaults to an empty list.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MessageItems(
    @SerializedName("messageItems")
    val messageItems:List<MessageItem> = emptyList()
)
