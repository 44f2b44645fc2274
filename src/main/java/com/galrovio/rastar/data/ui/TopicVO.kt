/*
 * A topic or category chosen for a post, passed through Parcels. Its name, id and selection are
 * written and read in that order.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

/** A topic or category chosen for a post. */
data class TopicVO(val name: String, val id: Int, var selected: Boolean = false) : Parcelable {
    /**
     * A null name reads back as empty; any nonzero byte means selected.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt(), parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TopicVO> {
        override fun createFromParcel(parcel: Parcel) = TopicVO(parcel)
        override fun newArray(size: Int): Array<TopicVO?> = arrayOfNulls(size)
    }
}
