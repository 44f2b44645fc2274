/*
 * Pairs a permission string with an integer type, both defaulted when unset.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PermissionItem(
    @SerializedName("permission")
    val permission: String = "",
    @SerializedName("type")
    val type: Int = 0
)
