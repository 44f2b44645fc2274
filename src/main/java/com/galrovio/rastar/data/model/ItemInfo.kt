/*
 * Item data that Gson reads from JSON and that is passed between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds instances from a Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 아이템 정보 모델
data class ItemInfo(
    @SerializedName("detailMessage")
    val detailMessage: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("instruction")
    val instruction: String = "",
    @SerializedName("num")
    val num: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: Int = -1,
    @SerializedName("accountType")
    val accountType: Int = -1
) : Parcelable {
    /**
     * A null string read from the parcel becomes "". Reordering these reads without matching
     * writeToParcel would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        detailMessage = parcel.readString() ?: "",
        icon = parcel.readString() ?: "",
        instruction = parcel.readString() ?: "",
        num = parcel.readInt(),
        name = parcel.readString() ?: "",
        type = parcel.readInt(),
        accountType = parcel.readInt()
    )

    /**
     * Writes strings and ints interleaved in constructor order; flags is ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(detailMessage)
            writeString(icon)
            writeString(instruction)
            writeInt(num)
            writeString(name)
            writeInt(type)
            writeInt(accountType)
        }
    }

    /**
     * 0 means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks this object up by the name CREATOR. newArray returns a
     * null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ItemInfo> {
        override fun createFromParcel(parcel: Parcel): ItemInfo {
            return ItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<ItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
