/*
 * Holds a phone login result: a merge flag plus a nullable LoginResult token and nullable merge
 * account details.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PhoneLoginModel(
    @SerializedName("mergeState")
    val mergeState: Boolean = false,
    @SerializedName("token")
    val token: LoginResult?,
    @SerializedName("mergeAccount")
    val mergeAccount: MergeAccountModel?
)
