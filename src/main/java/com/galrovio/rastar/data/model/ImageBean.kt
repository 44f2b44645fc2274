/*
 * Holds an image's size, URL and ratio, read from JSON by Gson and written to and read from an
 * Android Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ImageBean(
    @SerializedName("height")
    var height: Long = 0L,
    @SerializedName("imgUrl")
    var imgUrl: String = "",
    @SerializedName("width")
    var width: Long = 0L,
    @SerializedName("ratio")
    var ratio: Double = 0.0,
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order: long, string, long, double. A null URL becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readDouble(),
    )

    /**
     * The write order must match the constructor's reads, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(height)
        parcel.writeString(imgUrl)
        parcel.writeLong(width)
        parcel.writeDouble(ratio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageBean> {
        override fun createFromParcel(parcel: Parcel): ImageBean {
            return ImageBean(parcel)
        }

        override fun newArray(size: Int): Array<ImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
