/*
 * Lets an ArrayList of Int travel in a Parcel by writing the whole list as one Serializable. The
 * Parcel constructor, which CREATOR calls, reads it back and casts it to the list type.
 */
package com.galrovio.common.data

import android.os.Parcel
import android.os.Parcelable

internal class IntListParcelable(
    val list: ArrayList<Int>
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readSerializable() as ArrayList<Int>)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(list)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IntListParcelable> {

        override fun createFromParcel(parcel: Parcel) = IntListParcelable(parcel)

        override fun newArray(size: Int): Array<IntListParcelable?> = arrayOfNulls(size)

    }
}
