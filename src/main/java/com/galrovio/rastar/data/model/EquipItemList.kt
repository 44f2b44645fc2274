/*
 * Gson wrapper that maps an items array to MyEquipItem objects.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class EquipItemList(
    @SerializedName("items")
    val items: List<MyEquipItem>
)
