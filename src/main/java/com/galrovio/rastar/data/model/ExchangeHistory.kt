/*
 * Mutable record of one exchange: a cost, a creation time kept as a raw string, a MaterialUiModel
 * item list and an id, each with a default.
 */
package com.galrovio.rastar.data.model

import com.galrovio.rastar.data.ui.MaterialUiModel
import com.google.gson.annotations.SerializedName

data class ExchangeHistory(
    @SerializedName("cost")
    var cost: Int = 0,

    @SerializedName("createTime")
    var createTime: String = "",

    @SerializedName("itemList")
    var itemList: List<MaterialUiModel> = listOf(),

    @SerializedName("id")
    var id: Int = 0
)
