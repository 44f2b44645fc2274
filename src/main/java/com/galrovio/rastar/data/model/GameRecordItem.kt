/*
 * Holds one record line, a description with a display value and a raw int, plus a mutable win
 * flag. It is parcelled field by field: the Parcel constructor must read in the exact order
 * writeToParcel writes. isWin has no SerializedName, so it keeps its default unless set after
 * parsing.
 */
package com.galrovio.rastar.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GameRecordItem(@SerializedName("description")
                     val description: String = "",
                     @SerializedName("value")
                     val value: String = "",
                     @SerializedName("sourceValue")
                     val sourceValue: Int = 0,
                     var isWin: Boolean = false): Parcelable {

    /**
     * Any non-zero byte reads back as true for isWin, and a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(value)
        parcel.writeInt(sourceValue)
        // The Boolean is stored as a byte, 1 or 0, because the constructor reads it with readByte.
        parcel.writeByte(if (isWin) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameRecordItem> {
        override fun createFromParcel(parcel: Parcel): GameRecordItem {
            return GameRecordItem(parcel)
        }

        override fun newArray(size: Int): Array<GameRecordItem?> {
            return arrayOfNulls(size)
        }
    }
}
