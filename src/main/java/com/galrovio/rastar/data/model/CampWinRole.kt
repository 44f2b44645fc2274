/*
 * Ties a voter Role to two flags, receive and personState, and both flags default to false.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class CampWinRole(
        @SerializedName("receive")
        val receive: Boolean = false,
        @SerializedName("personState")
        val personState: Boolean = false,
        @SerializedName("voter")
        val voter: Role
)
