/*
 * Groups one game's icon, background, ids and role data as parsed by Gson. Every parameter has a
 * default, so absent JSON fields keep these empty or zero values.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class GameRecordModel(@SerializedName("icon") val icon: String = "",
                           @SerializedName("id") val id: Int = 0,
                           @SerializedName("listBgImg") val listBgImg: String = "",
                           @SerializedName("moduleId") val moduleId: Int = 0,
                           @SerializedName("name") val name: String = "",
                           @SerializedName("roleDataList") val roleDataList: List<GameRoleModel> = emptyList()
)
