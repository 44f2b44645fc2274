/*
 * Holds one avatar entry that Gson fills from the annotated JSON keys.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class UserAvatarInfo(
    @SerializedName("indexNo")
    val indexNo:Int = 0,
    @SerializedName("fullAvatar")
    val fullAvatar:String = "",
    @SerializedName("id")
    val id:Int = 0,

)
