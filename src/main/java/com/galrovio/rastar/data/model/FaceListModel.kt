/*
 * Gson maps the JSON itemList to a nullable list of FaceItemModel, alongside an integer location.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class FaceListModel(
    @SerializedName("itemList") val faceItemModelList: List<FaceItemModel>?,
    @SerializedName("location") val location: Int
)
