/*
 * Holds a name, rating and total as strings that Gson fills from the keys shown, and lets the
 * value pass between Android components as a Parcelable. writeToParcel writes the three fields,
 * and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RatingItem(
    @SerializedName("name") val name:String = "",
    @SerializedName("rating") val rating:String = "",
    @SerializedName("total") val total:String = ""
):Parcelable{
    /**
     * Reads the strings in the same order writeToParcel writes them, and a null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(rating)
        parcel.writeString(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatingItem> {
        override fun createFromParcel(parcel: Parcel): RatingItem {
            return RatingItem(parcel)
        }

        override fun newArray(size: Int): Array<RatingItem?> {
            return arrayOfNulls(size)
        }
    }
}
