/*
 * Carries a goods price and its currency type through Parcels, with the two ints written and read
 * in the same order.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

/** Price of goods; type 4 is paid in diamonds, others in coins. */
data class PriceInfo(val price: Int = 0, val type: Int = 0) : Parcelable {
    /**
     * Reads price before type to match writeToParcel; if either order changed, the two values
     * would swap.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(price)
        parcel.writeInt(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PriceInfo> {
        override fun createFromParcel(parcel: Parcel) = PriceInfo(parcel)
        override fun newArray(size: Int): Array<PriceInfo?> = arrayOfNulls(size)
    }
}
