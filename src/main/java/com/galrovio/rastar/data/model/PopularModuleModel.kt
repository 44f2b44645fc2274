/*
 * Maps a module's icon, name, post count and id from JSON; every field has an empty or zero
 * default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PopularModuleModel(
    @SerializedName("moduleIcon")
    val moduleIcon: String = "",
    @SerializedName("moduleName")
    val moduleName: String = "",
    @SerializedName("postNum")
    val postNum: Int = 0,
    @SerializedName("moduleId")
    val moduleId: Int = 0
)
