/*
 * Pairs a date string with a show count and makes the pair Parcelable so Android can pass it in a
 * Parcel.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

data class FaceShowTimesMode(var date:String,var showCount:Int): Parcelable {
    /**
     * Reads the date and then showCount, the same order writeToParcel writes them. A null string
     * read from the parcel becomes an empty date.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeInt(showCount)
    }

    /**
     * Returns zero because the parcel holds no special contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FaceShowTimesMode> {
        override fun createFromParcel(parcel: Parcel): FaceShowTimesMode {
            return FaceShowTimesMode(parcel)
        }

        override fun newArray(size: Int): Array<FaceShowTimesMode?> {
            return arrayOfNulls(size)
        }
    }
}
