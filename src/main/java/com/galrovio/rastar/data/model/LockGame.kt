/*
 * A Parcelable model of a locked island's game, with its id, plate, name, icon and reward type.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

/** The game of a locked (wild) island; downloading it unlocks the plate moduleId. */
data class LockGame(
    val id: Int = 0,
    val moduleId: Int = 0,
    val name: String = "",
    val icon: String = "",
    val downRewardType: Int = 0
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them, so a new field must go in
     * the same place in both; null strings come back empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(moduleId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(downRewardType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LockGame> {
        override fun createFromParcel(parcel: Parcel) = LockGame(parcel)
        override fun newArray(size: Int): Array<LockGame?> = arrayOfNulls(size)
    }
}
