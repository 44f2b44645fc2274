/*
 * Holds a subscription flag, unionId, openId, nickname and appId, filled by Gson from the JSON
 * keys in @SerializedName (the nickname comes from "wechatNickName"), and lets the object pass
 * through an Android Parcel. writeToParcel writes the five fields in declaration order, and the
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order, so both must change together.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WechatUserInfo(@SerializedName("subscribe") val subscribe: Boolean = false,
                          @SerializedName("unionId") val unionId: String = "",
                          @SerializedName("openId") val openId: String = "",
                          @SerializedName("wechatNickName") val nickname: String = "",
                          @SerializedName("appId") val appId: String = ""
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty string, which matches the defaults.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as one byte, and reading treats any non-zero byte as true.
        parcel.writeByte(if (subscribe) 1 else 0)
        parcel.writeString(unionId)
        parcel.writeString(openId)
        parcel.writeString(nickname)
        parcel.writeString(appId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, and naming the
     * companion this way exposes it under that name.
     */
    companion object CREATOR : Parcelable.Creator<WechatUserInfo> {
        override fun createFromParcel(parcel: Parcel): WechatUserInfo {
            return WechatUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<WechatUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
