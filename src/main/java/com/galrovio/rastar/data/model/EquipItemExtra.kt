/*
 * Holds an equipment id, a part number and a state. Gson fills it, and it is made Parcelable
 * through a matched write and read of one long followed by two ints.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EquipItemExtra(
    @SerializedName("equipId")
    val equipId: Long = 0,

    @SerializedName("part")
    val part: Int = 0,

    @SerializedName("state")
    val state: Int = 0,
) : Parcelable {
    /**
     * Must read long, int, int in the same order writeToParcel uses, or part and state would come
     * back swapped or corrupted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(equipId)
        parcel.writeInt(part)
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EquipItemExtra> {
        override fun createFromParcel(parcel: Parcel): EquipItemExtra {
            return EquipItemExtra(parcel)
        }

        override fun newArray(size: Int): Array<EquipItemExtra?> {
            return arrayOfNulls(size)
        }
    }
}
