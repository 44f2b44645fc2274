/*
 * Holds one part's upgrade settings, read by Gson from the keys in @SerializedName, and passes
 * them between Android components as a Parcelable.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PartUpgradeConfig(
    @SerializedName("part")
    val part: Int = 0,
    @SerializedName("itemIds")
    val itemIds: List<Int> = listOf(),
    @SerializedName("levels")
    val levels: List<LevelsItem> = listOf()
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes: part, item id list, then typed level list, so
     * changing one order without the other breaks the read.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        mutableListOf<Int>().apply { source.readList(this as MutableList<Any?>, Int::class.java.classLoader) },
        source.createTypedArrayList(LevelsItem.CREATOR)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.part)
        dest.writeList(this.itemIds)
        dest.writeTypedList(this.levels)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartUpgradeConfig> = object : Parcelable.Creator<PartUpgradeConfig> {
            override fun createFromParcel(source: Parcel): PartUpgradeConfig {
                return PartUpgradeConfig(source)
            }

            override fun newArray(size: Int): Array<PartUpgradeConfig?> = arrayOfNulls(size)
        }
    }
}
