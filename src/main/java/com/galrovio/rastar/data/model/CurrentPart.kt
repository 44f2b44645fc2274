/*
 * Gson-mapped part state holding a level, part number, total experience and attributes, which can
 * also travel in a Parcel. The secondary constructor and writeToParcel must keep the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CurrentPart(
    @SerializedName("level")
    val level: Int = 0,
    
    @SerializedName("part")
    val part: Int = 0,
    
    @SerializedName("totalExp")
    val totalExp: Int = 0,
    
    @SerializedName("partAttr")
    val partAttr: AttrModel = AttrModel()
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null attribute read falls
     * back to an empty AttrModel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable<AttrModel>(AttrModel::class.java.classLoader) ?: AttrModel()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeInt(part)
        parcel.writeInt(totalExp)
        parcel.writeParcelable(partAttr, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentPart> {
        override fun createFromParcel(parcel: Parcel): CurrentPart {
            return CurrentPart(parcel)
        }

        override fun newArray(size: Int): Array<CurrentPart?> {
            return arrayOfNulls(size)
        }
    }
}
