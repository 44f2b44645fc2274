/*
 * Wraps the JSON array exchangeItemList as a list of LifeRights, empty by default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class LifeRightsList(
    @SerializedName("exchangeItemList")
    var lifeRights: List<LifeRights> = emptyList()
)
