/*
 * Holds one day's sign-in entry; Gson fills coinNum from the JSON field coin.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class SigInRecord(
    @SerializedName("coin")
    val coinNum: Int = 0,
    val isSignIn: Boolean = false,
    val isToday: Boolean = false,
    val signDate: String = ""
)
