/*
 * Carries update details parsed by Gson, such as the download address, the force flag and the
 * version code. It can be passed between Android components through a Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UpgradeModel(
    @SerializedName("des")
    val des: String = "",
    @SerializedName("downloadUrl")
    val downloadUrl: String = "",
    @SerializedName("forceUpdate")
    val forceUpdate: Boolean = false,
    @SerializedName("packageSize")
    val packageSize: String = "",
    @SerializedName("releaseTime")
    val releaseTime: String = "",
    @SerializedName("version")
    val version: String = "",
    @SerializedName("refreshState")
    val refreshState: Boolean = false,
    @SerializedName("versionCode")
    val versionCode: Int = 0
) : Parcelable {
    /**
     * Follows writeToParcel's order exactly: five strings and two bytes, interleaved, then one
     * int. A null string reads back as empty, and reading out of order would mix up later fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(des)
        parcel.writeString(downloadUrl)
        // Each boolean takes one byte, 1 for true and 0 for false, and the constructor turns any
        // nonzero byte back into true.
        parcel.writeByte(if (forceUpdate) 1 else 0)
        parcel.writeString(packageSize)
        parcel.writeString(releaseTime)
        parcel.writeString(version)
        parcel.writeByte(if (refreshState) 1 else 0)
        parcel.writeInt(versionCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UpgradeModel> {
        override fun createFromParcel(parcel: Parcel): UpgradeModel {
            return UpgradeModel(parcel)
        }

        override fun newArray(size: Int): Array<UpgradeModel?> {
            return arrayOfNulls(size)
        }
    }
}
