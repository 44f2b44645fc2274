/*
 * Gson model of one right; desc parses into a map keyed by Int, so its JSON object keys must be
 * numeric strings.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MemberRights(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("desc")
    val description: HashMap<Int, String> = HashMap(),
    @SerializedName("activeLevel")
    val activeLevel: List<Int> = emptyList(),
    @SerializedName("icon")
    val icon: String = ""
)
