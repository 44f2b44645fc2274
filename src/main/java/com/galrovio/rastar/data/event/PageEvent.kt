/*
 * Carries a page tag plus show, dismiss-first and scroll-to-top flags and an index, and flattens
 * itself to a Parcel and back.
 */
package com.galrovio.rastar.data.event

import android.os.Parcel
import android.os.Parcelable

data class PageEvent(
    val tag:String,
    val show:Boolean = true,
    val dismissFirst:Boolean = true,
    val scrollToTop:Boolean = false,
    val index:Int = 0
):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them, and a null tag becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        // Each Boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (show) 1 else 0)
        parcel.writeByte(if (dismissFirst) 1 else 0)
        parcel.writeByte(if (scrollToTop) 1 else 0)
        parcel.writeInt(index)
    }

    override fun describeContents(): Int {
       return 0
    }

    /**
     * Android finds the static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PageEvent> {
        override fun createFromParcel(parcel: Parcel): PageEvent {
            return PageEvent(parcel)
        }

        override fun newArray(size: Int): Array<PageEvent?> {
            return arrayOfNulls(size)
        }
    }
}
