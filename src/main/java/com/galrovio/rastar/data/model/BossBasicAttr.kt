/*
 * Holds a boss's six integer combat stats. Gson fills them from JSON by the serialized names, and
 * Android components pass them to each other as a Parcelable. The secondary constructor and
 * writeToParcel must handle the fields in the same order, because a parcel stores bare ints with
 * no keys.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BossBasicAttr(@SerializedName("defense")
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
                         val releaseSpeed: Int = 0) : Parcelable {
    /**
     * Reads six ints in declaration order: defense, attack, hp, critDamage, critRate, then
     * releaseSpeed. Reordering here or in writeToParcel would silently swap stats.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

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

    companion object CREATOR : Parcelable.Creator<BossBasicAttr> {
        override fun createFromParcel(parcel: Parcel): BossBasicAttr {
            return BossBasicAttr(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<BossBasicAttr?> {
            return arrayOfNulls(size)
        }
    }
}
