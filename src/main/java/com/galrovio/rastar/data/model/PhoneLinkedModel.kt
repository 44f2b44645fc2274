/*
 * Pairs a phone number with a linked-state flag, read under the keys shown.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PhoneLinkedModel(
    @SerializedName("phoneNo")
    val phoneNo: String = "",
    @SerializedName("pritatixLinkedState")
    val pritatixLinkedState: Boolean = false
)
