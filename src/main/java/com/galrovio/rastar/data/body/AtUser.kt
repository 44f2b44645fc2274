/*
 * A Parcelable mention entry holding a user id and a nickname.
 */
package com.galrovio.rastar.data.body

import android.os.Parcel
import android.os.Parcelable

/** A user mentioned (@) in a post or comment. */
data class AtUser(val id: Long = 0, val nickName: String = "") : Parcelable {
    /**
     * Reads in the order writeToParcel writes, id then nickname; a null string comes back as
     * empty.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(nickName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AtUser> {
        override fun createFromParcel(parcel: Parcel) = AtUser(parcel)
        override fun newArray(size: Int): Array<AtUser?> = arrayOfNulls(size)
    }
}
