/*
 * Holds moduleId and tagId from JSON, and both must be passed because they have no defaults.
 */
package com.galrovio.rastar.data.push

import com.google.gson.annotations.SerializedName

data class PopupMessage(@SerializedName("moduleId") val moduleId: Int,
                        @SerializedName("tagId") val tagId: Int)
