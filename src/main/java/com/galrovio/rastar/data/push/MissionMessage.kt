/*
 * Maps battleTip, state and taskId from JSON keys of the same names, where state and taskId
 * default to zero and battleTip to empty.
 */
package com.galrovio.rastar.data.push

import com.google.gson.annotations.SerializedName

data class MissionMessage(@SerializedName("battleTip") val battleTip: String = "",
                          @SerializedName("state") val state: Int = 0,
                          @SerializedName("taskId") val taskId: Int = 0)
