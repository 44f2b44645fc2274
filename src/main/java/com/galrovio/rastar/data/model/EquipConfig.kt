/*
 * Describes an equipment entry with resource strings, a nested next-forge config and a suit list.
 * Gson fills it, and it is made Parcelable. writeToParcel and the Parcel constructor share one
 * field order. Because forgeNextEquip and suitList hold EquipConfig values themselves, a whole
 * chain of nested configs is written and read in one pass.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EquipConfig(
    @SerializedName("itemId")
    val itemId: Int = 0,

    @SerializedName("attrPercent")
    val attrPercent: Float = 0f,

    @SerializedName("res")
    val res: String = "",

    @SerializedName("quantity")
    val quantity: Int = 0,

    @SerializedName("part")
    val part: Int = 0,

    @SerializedName("unrealRes")
    val unrealRes: String = "",

    @SerializedName("suitItemId")
    val suitItemId: Int = 0,

    @SerializedName("forgeNextEquip")
    val forgeNextEquip: EquipConfig? = null,

    @SerializedName("suitList")
    val suitList: List<EquipConfig> = listOf(),

    @SerializedName("lastUpdateTime")
    val lastUpdateTime: Long = 0L,
) : Parcelable {
    /**
     * Each read mirrors a write in writeToParcel one for one. Changing either side's order alone
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readParcelable(EquipConfig::class.java.classLoader),
        parcel.createTypedArrayList(EquipConfig.CREATOR) ?: listOf(),
        parcel.readLong(),
    )

    /**
     * Appends lastUpdateTime as a timestamp query parameter only when res starts with "http". For
     * example, a res of "httpA" with lastUpdateTime 5 becomes "httpA?timestamp=5". Any other res
     * passes through unchanged.
     */
    val resourceUrl: String
        get() = if (res.startsWith("http")) "$res?timestamp=${lastUpdateTime}" else res

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeFloat(attrPercent)
        parcel.writeString(res)
        parcel.writeInt(quantity)
        parcel.writeInt(part)
        parcel.writeString(unrealRes)
        parcel.writeInt(suitItemId)
        parcel.writeParcelable(forgeNextEquip, flags)
        parcel.writeTypedList(suitList)
        parcel.writeLong(lastUpdateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EquipConfig> {
        override fun createFromParcel(parcel: Parcel): EquipConfig {
            return EquipConfig(parcel)
        }

        override fun newArray(size: Int): Array<EquipConfig?> {
            return arrayOfNulls(size)
        }
    }
}
