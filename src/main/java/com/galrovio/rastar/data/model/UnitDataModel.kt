/*
 * Holds unit totals and a list of UnitInfoModelListItem entries parsed by Gson. It can pass
 * through an Android Parcel, where the list is written and read with the item type's own CREATOR.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UnitDataModel(
    @SerializedName("propSumNum")
    val propSumNum: Int = -1,
    @SerializedName("peopleNum")
    val peopleNum: Int = 0,
    @SerializedName("unitInfoModelList")
    val unitInfoModelList: List<UnitInfoModelListItem> = listOf()
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, and a null list becomes an
     * empty one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(UnitInfoModelListItem) ?: listOf()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(propSumNum)
        parcel.writeInt(peopleNum)
        parcel.writeTypedList(unitInfoModelList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UnitDataModel> {
        override fun createFromParcel(parcel: Parcel): UnitDataModel {
            return UnitDataModel(parcel)
        }

        override fun newArray(size: Int): Array<UnitDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
