/*
 * Records an item entry by id and itemId along with a useTime. Only useTime has no default value.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BoxItem(@SerializedName("id")
                   val id: Int = 0,
                   @SerializedName("itemId")
                   val itemId: Long = 0,
                   @SerializedName("useTime")
                   val useTime: Long)
