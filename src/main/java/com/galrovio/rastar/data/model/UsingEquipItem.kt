/*
 * Pairs an item id with a record id and makes the pair Parcelable, so it can travel in Android
 * bundles and intents.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UsingEquipItem(
    @SerializedName("itemId") val itemId: Int = 0,
    @SerializedName("id") val id: Long = 0
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them, int then long; swapping either
     * side corrupts both values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UsingEquipItem> {
        override fun createFromParcel(parcel: Parcel): UsingEquipItem {
            return UsingEquipItem(parcel)
        }

        override fun newArray(size: Int): Array<UsingEquipItem?> {
            return arrayOfNulls(size)
        }
    }

}
