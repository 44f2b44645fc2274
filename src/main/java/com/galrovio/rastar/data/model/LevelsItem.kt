/*
 * Holds one level's combat stats, filled from JSON by Gson and sent between Android components as
 * a Parcelable; every field is an Int that defaults to zero.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LevelsItem(
    @SerializedName("level")
    val level: Int = 0,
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
    @SerializedName("exp")
    val exp: Int = 0,
    @SerializedName("releaseSpeed")
    val releaseSpeed: Int = 0
) : Parcelable {
    /**
     * Reads eight ints by position, so this order must match writeToParcel exactly; reordering
     * either side silently swaps stats such as attack and defense.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeInt(defense)
        parcel.writeInt(attack)
        parcel.writeInt(hp)
        parcel.writeInt(critDamage)
        parcel.writeInt(critRate)
        parcel.writeInt(exp)
        parcel.writeInt(releaseSpeed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns five stats in the order attack, defense, critRate, critDamage, hp, which differs
     * from the declaration order, and leaves out level, exp and releaseSpeed.
     */
    fun getAttrs() = arrayListOf(attack, defense, critRate, critDamage, hp)

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<LevelsItem> {
        override fun createFromParcel(parcel: Parcel): LevelsItem {
            return LevelsItem(parcel)
        }

        override fun newArray(size: Int): Array<LevelsItem?> {
            return arrayOfNulls(size)
        }
    }
}
