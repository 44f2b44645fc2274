/*
 * A Parcelable map sprite with position, size, visibility, action, tag, frame list and
 * description.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

/** A decoration sprite of the game map, in dp; resList holds its animation frames. */
data class MapItem(
    val id: String = "",
    val coX: Int = 0,
    val coY: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val visible: Boolean = true,
    val action: String = "",
    val tag: String = "",
    val resList: List<String> = emptyList(),
    val description: String = ""
) : Parcelable {
    /**
     * Reads back in the exact order writeToParcel writes: id, coX, coY, width, height, visible,
     * action, tag, resList, description; a change must match on both sides.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readByte() != 0.toByte(), parcel.readString() ?: "", parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(), parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(coX)
        parcel.writeInt(coY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // visible travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (visible) 1 else 0)
        parcel.writeString(action)
        parcel.writeString(tag)
        // resList is written as a string list and read back as an ArrayList, which is empty if the
        // list comes back null.
        parcel.writeStringList(resList)
        parcel.writeString(description)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MapItem> {
        override fun createFromParcel(parcel: Parcel) = MapItem(parcel)
        override fun newArray(size: Int): Array<MapItem?> = arrayOfNulls(size)
    }
}
