/*
 * Three display strings are made Parcelable by hand, so writeToParcel and the parcel constructor
 * must both keep the order icon, mainTitle, subtitle, or the fields come back swapped.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

data class GameCup(
    val icon: String,
    val mainTitle: String,
    val subtitle: String
) : Parcelable {
    /**
     * A null read becomes an empty string, so a restored copy never holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(mainTitle)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which is the name Android looks up when it recreates objects
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GameCup> {
        override fun createFromParcel(parcel: Parcel): GameCup {
            return GameCup(parcel)
        }

        override fun newArray(size: Int): Array<GameCup?> {
            return arrayOfNulls(size)
        }
    }
}
