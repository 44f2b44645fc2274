/*
 * Gson payload carrying only an integer address id under addrId.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class AddressLastUsedTimeDto(
    @SerializedName("addrId")
    val addrId: Int
)
