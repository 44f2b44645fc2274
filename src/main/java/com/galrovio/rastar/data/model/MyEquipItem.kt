/*
 * Holds one equipment item entry. Gson fills it from JSON through the SerializedName keys, and it
 * travels between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the six fields in the same order, and CREATOR rebuilds each instance through that
 * constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyEquipItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("itemId")
    val itemId: Int = 0,
    @SerializedName("num")
    val num: Int = 0,
    @SerializedName("newFlag")
    val newFlag: Boolean = false,
    @SerializedName("itemExtra")
    val itemExtra: EquipItemExtra?= null,
    @SerializedName("useTime")
    val useTime: Long = 0
): Parcelable {
    /**
     * Reads back in the exact order writeToParcel writes. newFlag is true for any nonzero byte,
     * and itemExtra stays null when null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(EquipItemExtra::class.java.classLoader),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(itemId)
        parcel.writeInt(num)
        // Parcel has no boolean write here, so the flag goes as one byte.
        parcel.writeByte(if (newFlag) 1 else 0)
        parcel.writeParcelable(itemExtra, flags)
        parcel.writeLong(useTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyEquipItem> {
        override fun createFromParcel(parcel: Parcel): MyEquipItem {
            return MyEquipItem(parcel)
        }

        override fun newArray(size: Int): Array<MyEquipItem?> {
            return arrayOfNulls(size)
        }
    }
}
