/*
 * Topic module parsed from JSON, plus a mutable selected flag that has no serialized name.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class HotTopic(
    @SerializedName("moduleIcon")
    val moduleIcon: String = "",
    @SerializedName("moduleId")
    val moduleId: Int = 0,
    @SerializedName("moduleName")
    val moduleName: String = "",
    var selected: Boolean = false
) {
    /**
     * Flips selected in place.
     */
    fun toggle() {
        selected = !selected
    }
}
