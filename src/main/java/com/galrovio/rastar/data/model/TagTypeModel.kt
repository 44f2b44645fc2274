/*
 * Carries a post tag through Parcels. writeToParcel and the Parcel constructor handle the six
 * fields in one fixed order, with the two booleans stored as single bytes.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

/** Tag of a post: type 1 plate, 3 category of the plate, 5 special; others open the tag page. */
data class TagTypeModel(
    val name: String = "",
    val id: Int = 0,
    val type: Int = 0,
    val minIcon: String = "",
    val show: Boolean = false,
    val selective: Boolean = false
) : Parcelable {
    /**
     * A null string reads back as empty, so name and minIcon are never null after a round trip.
     * Any nonzero byte reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readInt(), parcel.readInt(), parcel.readString() ?: "", parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(minIcon)
        // Writes 1 for true and 0 for false, which the constructor reads back.
        parcel.writeByte(if (show) 1 else 0)
        parcel.writeByte(if (selective) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TagTypeModel> {
        override fun createFromParcel(parcel: Parcel) = TagTypeModel(parcel)
        override fun newArray(size: Int): Array<TagTypeModel?> = arrayOfNulls(size)
    }
}
