/*
 * Wraps one image URL so it can be passed between Android components as a Parcelable; the URL is
 * the only value written to and read from the parcel.
 */
package com.galrovio.rastar.data.body

import android.os.Parcel
import android.os.Parcelable

/**
 * 图片类
 */
data class Image(
    // 图片url
    val imgUrl: String
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty URL.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
