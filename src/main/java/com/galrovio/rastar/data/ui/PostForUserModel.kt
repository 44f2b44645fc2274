/*
 * Pairs a date string with a list of post ids and parcels both, with the list going through Java
 * serialization.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PostForUserModel(
    var date: String,
    var postIdList: ArrayList<Int>
) : Parcelable {

    /**
     * The serialized list comes back untyped, so the cast is unchecked; the reads follow the write
     * order in writeToParcel.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readSerializable() as ArrayList<Int>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeSerializable(postIdList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostForUserModel> {
        override fun createFromParcel(parcel: Parcel): PostForUserModel {
            return PostForUserModel(parcel)
        }

        override fun newArray(size: Int): Array<PostForUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
