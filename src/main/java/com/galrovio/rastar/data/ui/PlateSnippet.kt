/*
 * Carries a plate's id, name and icon between Android components as a Parcelable; writeToParcel
 * and the Parcel constructor must handle the fields in the same order.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PlateSnippet(
    val id: Int,
    val name: String,
    val icon: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel wrote them, and a null string reads back as
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlateSnippet> {
        override fun createFromParcel(parcel: Parcel): PlateSnippet {
            return PlateSnippet(parcel)
        }

        override fun newArray(size: Int): Array<PlateSnippet?> {
            return arrayOfNulls(size)
        }
    }
}
