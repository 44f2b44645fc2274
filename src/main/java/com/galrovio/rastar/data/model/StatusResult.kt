/*
 * Wraps a response status with a payload of type T, and counts only status 1 as success.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class StatusResult<T>(
    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("message")
    val message: T,
) {
    val isSuccess: Boolean
        get() = status == 1
}
