/*
 * Holds one game-plate entry that Gson fills from JSON and that can be sent between Android
 * components as a Parcelable. Writing and reading must use the same field order: writeToParcel
 * writes the fields in order, the Parcel constructor reads them back in that order, and CREATOR
 * rebuilds items through that constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GamePlateItem(@SerializedName("name") val name: String = "",
                         @SerializedName("id") val id: Int = 0,
                         @SerializedName("icon") val icon: String = "",
                         @SerializedName("gameNum") val gameNum: Int = 0,
                         @SerializedName("moduleId") var moduleId: Int = 0): Parcelable {

    /**
     * Reads string, int, string, int, int, matching the write order. A null string read back
     * becomes "".
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeString(icon)
        parcel.writeInt(gameNum)
        parcel.writeInt(moduleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GamePlateItem> {
        override fun createFromParcel(parcel: Parcel): GamePlateItem {
            return GamePlateItem(parcel)
        }

        /**
         * Android uses this to size typed arrays when unparcelling lists. Slots start null until
         * filled.
         */
        override fun newArray(size: Int): Array<GamePlateItem?> {
            return arrayOfNulls(size)
        }
    }
}
