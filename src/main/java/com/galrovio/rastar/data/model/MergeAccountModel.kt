/*
 * Holds three strings that Gson fills from JSON and that also travel in Android Parcels, where
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MergeAccountModel(
    @SerializedName("phoneNoDes")
    val phoneNoDes: String,
    @SerializedName("phoneRoleIdDes")
    val phoneRoleIdDes: String,
    @SerializedName("sidRoleIdDes")
    val sidRoleIdDes: String
) : Parcelable {
    /**
     * Reads phoneNoDes, phoneRoleIdDes and sidRoleIdDes in the order writeToParcel writes them; a
     * null read becomes an empty string, since the properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNoDes)
        parcel.writeString(phoneRoleIdDes)
        parcel.writeString(sidRoleIdDes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MergeAccountModel> {
        override fun createFromParcel(parcel: Parcel): MergeAccountModel {
            return MergeAccountModel(parcel)
        }

        override fun newArray(size: Int): Array<MergeAccountModel?> {
            return arrayOfNulls(size)
        }
    }
}
