/*
 * Holds the access and refresh tokens and the access token's expiry. They pass through Parcels in
 * constructor field order.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

/** Access and refresh token, stored under "token"; accessTokenValidTime is epoch ms. */
data class TokenModel(
    val accessToken: String = "",
    val refreshToken: String = "",
    val accessTokenValidTime: Long = 0L
) : Parcelable {
    /**
     * Null strings read back as empty strings, which isEmpty counts as having no token.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readLong())

    /**
     * True only when both tokens are empty; the expiry is ignored, so a refresh-only token is not
     * empty.
     */
    fun isEmpty() = accessToken.isEmpty() && refreshToken.isEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
        parcel.writeLong(accessTokenValidTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TokenModel> {
        override fun createFromParcel(parcel: Parcel) = TokenModel(parcel)
        override fun newArray(size: Int): Array<TokenModel?> = arrayOfNulls(size)
    }
}
