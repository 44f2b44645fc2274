/*
 * Holds a mutable pair of a date string and a show count as a Parcelable. It writes the date first
 * and then the count, and reads them back in that same order.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

data class WxNotifyModel(var date: String, var showCount: Int) : Parcelable {
    /**
     * A null date read from the parcel becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeInt(showCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WxNotifyModel> {
        override fun createFromParcel(parcel: Parcel): WxNotifyModel {
            return WxNotifyModel(parcel)
        }

        override fun newArray(size: Int): Array<WxNotifyModel?> {
            return arrayOfNulls(size)
        }
    }
}
