/*
 * Gson maps a ban record, renaming forbidDescription and forbidEndTime to reason and endTime, and
 * state defaults to 2.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ForbiddenModel(
    @SerializedName("forbidDescription") val reason: String = "",
    @SerializedName("forbidEndTime") val endTime: String = "",
    @SerializedName("state") val state: Int = 2
)
