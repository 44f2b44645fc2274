/*
 * Generic paged-result model: records of type T plus total, current, pages and size counts;
 * missing fields stay zero, empty or false.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class Page<T>(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("current") val current: Int = 0,
    @SerializedName("pages") val pages: Int = 0,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("records") val records: List<T> = emptyList(),
    @SerializedName("searchCount") val searchCount: Boolean = false
)
