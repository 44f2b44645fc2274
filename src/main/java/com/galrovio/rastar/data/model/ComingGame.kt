/*
 * Holds a game's name, icon and id, which Gson reads from JSON and Android components pass between
 * them as a Parcelable. writeToParcel and the parcel constructor handle name, icon and id in the
 * same order, so reordering one without the other would mix up the values.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ComingGame(@SerializedName("name")
                      val name: String = "",
                      @SerializedName("icon")
                      val icon: String = "",
                      @SerializedName("id")
                      val id: Int = 0) : Parcelable {
    /**
     * If the parcel yields a null string, an empty string is used instead, so name and icon stay
     * non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComingGame> {
        override fun createFromParcel(parcel: Parcel): ComingGame {
            return ComingGame(parcel)
        }

        override fun newArray(size: Int): Array<ComingGame?> {
            return arrayOfNulls(size)
        }
    }
}
