/*
 * A keyword group with a display color and a type, parsed by Gson and sent through Parcels.
 * Defaults are an empty keyword list, color "#3F414E" and type 0.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 키워드 아이템 모델
data class KeywordItem(
    @SerializedName("keyWords")
    val keyWords: List<String> = emptyList(),
    @SerializedName("color")
    val color: String = "#3F414E",
    @SerializedName("type")
    val type: Int = 0,
) : Parcelable
{
    // Reads the list, color and type in writeToParcel's order. A null list becomes empty and a
    // null color becomes "", not the "#3F414E" default.
    constructor(parcel: Parcel) : this(
        keyWords = parcel.createStringArrayList() ?: emptyList(),
        color = parcel.readString() ?: "",
        type = parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // This writes in the format that createStringArrayList reads back.
            writeStringList(keyWords)
            writeString(color)
            writeInt(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KeywordItem> {
        override fun createFromParcel(parcel: Parcel): KeywordItem {
            return KeywordItem(parcel)
        }

        override fun newArray(size: Int): Array<KeywordItem?> {
            return arrayOfNulls(size)
        }
    }

}
