/*
 * Carries a home section's header fields, which Gson fills via the serialized names, and writes
 * them to an Android Parcel as four strings.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HomeFrameModel(
    /**
     * 类型
     */
    @SerializedName("todoLabel")
    val todoLabel: String = "",
    /**
     * 图标url
     */
    @SerializedName("icon")
    val icon: String = "",
    /**
     * 跳转url
     */
    @SerializedName("todoUrl")
    val todoUrl: String = "",
    /**
     * 标题
     */
    @SerializedName("title")
    val title: String = "",
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them. A null read becomes an empty
     * string, so no field is ever null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    /**
     * Any change to this order needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(todoLabel)
        parcel.writeString(icon)
        parcel.writeString(todoUrl)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeFrameModel> {
        override fun createFromParcel(parcel: Parcel): HomeFrameModel {
            return HomeFrameModel(parcel)
        }

        override fun newArray(size: Int): Array<HomeFrameModel?> {
            return arrayOfNulls(size)
        }
    }
}
