/*
 * Combat attribute values that Gson parses and Android passes between components as a Parcelable.
 * writeToParcel writes the six ints in declaration order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AttrModel(
    @SerializedName("defense")
    val defense: Int = 0,
    @SerializedName("attack")
    val attack: Int = 0,
    @SerializedName("hp")
    val hp: Int = 0,
    @SerializedName("critDamage")
    val critDamage: Int = 0,
    @SerializedName("critRate")
    val critRate: Int = 0,
    @SerializedName("releaseSpeed")
    val releaseSpeed: Int = 0,
) : Parcelable {
    /**
     * Reads follow the write order exactly; adding or reordering a field means changing both
     * places together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * This order is the parcel layout; writing attack before defense here would make readers swap
     * the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(defense)
        parcel.writeInt(attack)
        parcel.writeInt(hp)
        parcel.writeInt(critDamage)
        parcel.writeInt(critRate)
        parcel.writeInt(releaseSpeed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for the framework to find it when unparceling; newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AttrModel> {
        override fun createFromParcel(parcel: Parcel): AttrModel {
            return AttrModel(parcel)
        }

        override fun newArray(size: Int): Array<AttrModel?> {
            return arrayOfNulls(size)
        }
    }

}
