/*
 * Gson-mapped equipment list entry that also implements java.io.Serializable; createTime and
 * updateTime stay as raw strings from the JSON, while id is a Long and the other numbers are Ints.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DressEquipListItem(
    @SerializedName("itemId") val itemId: Int = 0,
    @SerializedName("createTime") val createTime: String = "",
    @SerializedName("level") val level: Int = 0,
    @SerializedName("attack") val attack: Int = 0,
    @SerializedName("roleId") val roleId: Int = 0,
    @SerializedName("part") val part: Int = 0,
    @SerializedName("updateTime") val updateTime: String = "",
    @SerializedName("id") val id: Long = 0,
    @SerializedName("state") val state: Int = 0,
    @SerializedName("omit") val omit: Boolean = false
) : Serializable
