/*
 * Generic Gson envelope that carries a payload of type T alongside the response's state, code and
 * msg fields.
 */
package com.galrovio.rastar.data.model

import com.galrovio.rastar.data.type.ResponseCode

import com.google.gson.annotations.SerializedName

data class Result<T>(
    @SerializedName("data")
    val data: T,
    @SerializedName("state")
    val state: String = "",
    @SerializedName("code")
    val code: Int = 2000,
    @SerializedName("msg")
    val msg: String = ""
) {
    /**
     * Either check alone is enough: a matching state string counts as success even when the code
     * differs, and the reverse also holds.
     */
    fun success(): Boolean {
        return state == ResponseCode.SUCCESS.message ||
                code == ResponseCode.SUCCESS.code
    }
}
