/*
 * Request payload for a PK post; Gson writes each field under the key in its @SerializedName
 * annotation.
 */
package com.galrovio.rastar.data.body

import com.galrovio.rastar.data.model.GameRoleModel
import com.google.gson.annotations.SerializedName

/**
 * gameInfo and unitList have no defaults, so every caller must pass them, even as null.
 */
data class PKPostBody(
    @SerializedName("interActiveType")
    var interActiveType:Int=0,
    @SerializedName("cost")
    var cost: Int = 0,

    @SerializedName("background")
    var background: String = "",

    @SerializedName("gameInfo")
    var gameInfo: GameRoleModel?,
    @SerializedName("moduleId")
    var moduleId: Int = 0,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("durationType")
    var durationType: Int = 0,
    @SerializedName("unitList")
    val unitList: List<String>?
)
