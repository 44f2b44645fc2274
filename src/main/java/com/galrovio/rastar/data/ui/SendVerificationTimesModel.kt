/*
 * Records how many verification codes were sent on a date string. Both fields are var, so the
 * count can be raised in place.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

/** Verification codes sent on [date], stored to cap sends per day. */
data class SendVerificationTimesModel(var date: String, var showCount: Int) : Parcelable {
    /**
     * A null date reads back as an empty string; the order matches writeToParcel, date then count.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeInt(showCount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SendVerificationTimesModel> {
        override fun createFromParcel(parcel: Parcel) = SendVerificationTimesModel(parcel)
        override fun newArray(size: Int): Array<SendVerificationTimesModel?> = arrayOfNulls(size)
    }
}
