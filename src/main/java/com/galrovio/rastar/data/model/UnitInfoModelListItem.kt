/*
 * Describes one unit entry parsed by Gson and flattened into a Parcel, so it can travel inside
 * UnitDataModel's list.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UnitInfoModelListItem(
    @SerializedName("propUnitNum")
    val propUnitNum: Int = 0,
    @SerializedName("unitName")
    val unitName: String = "",
    @SerializedName("unitId")
    val unitId: Int = 0,
    @SerializedName("pkStatus")
    val pkStatus: Int = -1,
    @SerializedName("votingState")
    val votingState: Boolean = false
) : Parcelable {
    /**
     * The reading order must match writeToParcel field for field: int, string, int, int, byte. Any
     * mismatch shifts every later value, and a null name becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(propUnitNum)
        parcel.writeString(unitName)
        parcel.writeInt(unitId)
        parcel.writeInt(pkStatus)
        // The flag is written as byte 1 or 0, and when read back any nonzero byte counts as true.
        parcel.writeByte(if (votingState) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnitInfoModelListItem> {
        override fun createFromParcel(parcel: Parcel): UnitInfoModelListItem {
            return UnitInfoModelListItem(parcel)
        }

        override fun newArray(size: Int): Array<UnitInfoModelListItem?> {
            return arrayOfNulls(size)
        }
    }
}
