/*
 * Carries a level and a frame string across Android Parcels; CREATOR rebuilds each instance
 * through the Parcel constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

data class MemberFrame(
    val level: Int = -1,
    val pictureFrame: String = ""
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order, int before string; a null string read back becomes
     * empty, so pictureFrame is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(pictureFrame)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberFrame> {
        override fun createFromParcel(parcel: Parcel): MemberFrame {
            return MemberFrame(parcel)
        }

        override fun newArray(size: Int): Array<MemberFrame?> {
            return arrayOfNulls(size)
        }
    }
}
