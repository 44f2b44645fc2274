/*
 * Gson maps one followed board with attention, post and read-post counts and an optional game
 * package name.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * installed has no SerializedName, so Gson matches it by field name; it is the only var property
 * here.
 */
data class FollowingPlateItem(
    @SerializedName("attentionNum") val attentionNum: Int = 0,
    @SerializedName("name") val name:  String = "",
    @SerializedName("postNum") val postNum:  Int = 0,
    @SerializedName("id") val id:  Int = 0,
    @SerializedName("readPostNum") val readPostNum: Int = 0,
    @SerializedName("mapIcon") val mapIcon: String = "",
    @SerializedName("gamePackageName") val gamePackageName: String?,
    var installed: Boolean = true
)
