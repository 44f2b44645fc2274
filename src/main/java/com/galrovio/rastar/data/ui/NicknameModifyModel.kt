/*
 * Parcelable holder of a mutable date string and showCount integer. The Parcel constructor reads
 * the values in the order writeToParcel writes them.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

data class NicknameModifyModel(
    var date: String,
    var showCount: Int
): Parcelable {
    /**
     * A null string from the Parcel becomes empty, so date is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeInt(showCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework uses CREATOR to rebuild single instances and arrays of this type from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NicknameModifyModel> {
        override fun createFromParcel(parcel: Parcel): NicknameModifyModel {
            return NicknameModifyModel(parcel)
        }

        override fun newArray(size: Int): Array<NicknameModifyModel?> {
            return arrayOfNulls(size)
        }
    }
}
