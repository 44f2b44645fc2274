/*
 * Pairs the resource shown in the default state with the one shown when checked, and both default
 * to empty.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class CheckableResourceConfig(
        @SerializedName("defaultRes")
        val defaultRes:String="",
        @SerializedName("checkedRes")
        val checkedRes:String=""
)
