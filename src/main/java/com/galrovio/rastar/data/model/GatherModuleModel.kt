/*
 * Holds Gson-mapped module counts, defaulting to zero unfinished tasks and a preset popularProduct
 * text.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GatherModuleModel(
    @SerializedName("unfinishedTask")
    val unfinishedTask: Int = 0,
    @SerializedName("popularProduct")
    val popularProduct: String = "超多商品"
)
