/*
 * Holds a sign-in summary parsed by Gson, which renames continuous, signInRecordList and coin to
 * signInDays, dayOfWeek and signInReward; signInReward and supplementSize default to -1, not 0.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class SigInRecordList(
    val id: String = "",
    @SerializedName("continuous")
    val signInDays: Int = 0,
    @SerializedName("exp")
    val exp: Int = 0,
    @SerializedName("isSignIn")
    var isSignIn: Boolean = false,
    @SerializedName("signInRecordList")
    val dayOfWeek: List<SigInRecord> = emptyList(),
    @SerializedName("coin")
    val signInReward: Int = -1,
    @SerializedName("supplementSize")
    val supplementSize: Int = -1,
    var manual: Boolean = true
)
