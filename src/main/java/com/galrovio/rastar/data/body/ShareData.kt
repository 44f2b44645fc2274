/*
 * Carries four share texts and makes them Parcelable; CREATOR rebuilds instances through the
 * Parcel constructor, which reads what writeToParcel wrote.
 */
package com.galrovio.rastar.data.body

import android.os.Parcel
import android.os.Parcelable

/**
 * 分享数据
 */
data class ShareData(
    val title: String,
    val description: String,
    val imageUrl: String,
    val webUrl: String
) : Parcelable {
    /**
     * Reads fields in the write order; a null string becomes empty, keeping every field non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Changing this order without changing the constructor's would swap fields on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(webUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShareData> {
        override fun createFromParcel(parcel: Parcel): ShareData = ShareData(parcel)

        override fun newArray(size: Int): Array<ShareData?> = arrayOfNulls(size)
    }
}
