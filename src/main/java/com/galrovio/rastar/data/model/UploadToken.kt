/*
 * Holds four string fields mapped by Gson and makes them Parcelable so they can be passed between
 * Android components. The Parcel constructor and writeToParcel form one pair and must read and
 * write the fields in the same order.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UploadToken(
    @SerializedName("accessKeyId")
    val accessKeyId: String = "",
    @SerializedName("securityToken")
    val securityToken: String = "",
    @SerializedName("accessKeySecret")
    val accessKeySecret: String = "",
    @SerializedName("expiration")
    val expiration: String = ""
): Parcelable {
    /**
     * Reads the strings back in the exact order writeToParcel writes them, and turns any null read
     * into an empty string so no field is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * If this order is changed, the Parcel constructor must change with it, or the values land in
     * the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessKeyId)
        parcel.writeString(securityToken)
        parcel.writeString(accessKeySecret)
        parcel.writeString(expiration)
    }

    override fun describeContents() = 0
    /**
     * The Android framework uses the companion named CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UploadToken> {
        override fun createFromParcel(parcel: Parcel) =
            UploadToken(parcel)

        override fun newArray(size: Int): Array<UploadToken?> =
            arrayOfNulls(size)
    }
}
