/*
 * Gson-mapped holder of a PostOfficial list and a mutable moduleId, each with a default.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class PostOfficials(
    @SerializedName("postOfficials")
    val postOfficials: List<PostOfficial> = listOf(),
    @SerializedName("moduleId")
    var moduleId: Int = 0
)
