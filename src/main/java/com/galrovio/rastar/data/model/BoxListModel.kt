/*
 * Pairs a total count with a nullable list of the items currently in use.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BoxListModel(
        @SerializedName("total")
        val total: Int,
        @SerializedName("usingItems")
        val usingItems: List<MyEquipItem>?
)
