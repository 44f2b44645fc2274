/*
 * Carries one villager's game details: a name, a role id, a nested GameRoleModel, three avatar
 * strings, a pkStatus and a prop poster count. The SerializedName keys bind each property to its
 * JSON field for Gson, and missing fields keep the defaults. The Parcel constructor and
 * writeToParcel handle the same eight values in the same order, so the object can be passed
 * between Android components and rebuilt.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.model.GameRoleModel
import com.google.gson.annotations.SerializedName

data class VillagerGameDetailData(@SerializedName("nickName")
                                  val nickName: String = "",
                                  @SerializedName("roleId")
                                  val roleId: Long = 0L,
                                  @SerializedName("gameDataModel")
                                  val gameDataModel: GameRoleModel = GameRoleModel(),
                                  @SerializedName("smallAvatar")
                                  val smallAvatar: String = "",
                                  @SerializedName("fullAvatar")
                                  val fullAvatar: String = "",
                                  @SerializedName("pkStatus")
                                  var pkStatus: Int = -1,
                                  @SerializedName("bigAvatar")
                                  val bigAvatar: String = "",
                                  @SerializedName("propPosterNum")
                                  var propPosterNum: Int = 0,
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel has no field names and a
     * swapped pair would shift every later value. A null string becomes "", and a null model
     * becomes a default GameRoleModel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readParcelable(GameRoleModel::class.java.classLoader) ?: GameRoleModel(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickName)
        parcel.writeLong(roleId)
        // The nested model is written as a Parcelable, so GameRoleModel must implement Parcelable
        // for the constructor's readParcelable call to restore it.
        parcel.writeParcelable(gameDataModel, flags)
        parcel.writeString(smallAvatar)
        parcel.writeString(fullAvatar)
        parcel.writeInt(pkStatus)
        parcel.writeString(bigAvatar)
        parcel.writeInt(propPosterNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * framework reads to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<VillagerGameDetailData> {
        override fun createFromParcel(parcel: Parcel): VillagerGameDetailData {
            return VillagerGameDetailData(parcel)
        }

        override fun newArray(size: Int): Array<VillagerGameDetailData?> {
            return arrayOfNulls(size)
        }
    }
}
