/*
 * Carries a user's counts, read by Gson from the annotated JSON keys, each defaulting to zero.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("attentionNum")
   var attentionNum:Int = 0,
    @SerializedName("fansNum")
     val fansNum:Int = 0,
    @SerializedName("likedNum")
     val likedNum:Int = 0,
    @SerializedName("collectionPostNum")
     val collectionPostNum:Int = 0,
    @SerializedName("interactivePostNum")
     val interactivePostNum:Int = 0,
    @SerializedName("postNum")
    val postNum:Int = 0,
    @SerializedName("newsPostNum")
    val newsPostNum:Int = 0,
)
