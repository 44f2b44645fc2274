/*
 * Holds a game role's nickname, gid, sid, distName and record list, mapped from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order: the typed list first, then nickname, gid, sid and distName.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 角色类
data class GameRoleModel(
    @SerializedName("dataList")
    val dataList: List<GameRecordItem> = listOf(),
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("gid")
    val gid: String = "",
    @SerializedName("sid")
    val sid: String = "",
    @SerializedName("distName")
    val distName: String = ""
) : Parcelable {
    /**
     * A null read from the parcel falls back to an empty list or string, so every property stays
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(GameRecordItem.CREATOR) ?: listOf(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(dataList)
        parcel.writeString(nickname)
        parcel.writeString(gid)
        parcel.writeString(sid)
        parcel.writeString(distName)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameRoleModel> {
        override fun createFromParcel(parcel: Parcel): GameRoleModel {
            return GameRoleModel(parcel)
        }

        override fun newArray(size: Int): Array<GameRoleModel?> {
            return arrayOfNulls(size)
        }
    }
}
