/*
 * Holds an uploaded item's id and url, filled by Gson from JSON.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class UploadResultItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("url")
    val url: String = ""
)
