/*
 * Carries two level numbers and a list of MyEquipItem rewards. Gson fills it from the serialized
 * keys. writeToParcel sends it through a Parcel, and CREATOR rebuilds it with the secondary
 * constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DungeonOfflineRewardModel(
    @SerializedName("currentLevel")
    val currentLevel: Int = 0,

    @SerializedName("previousLevel")
    val previousLevel: Int = 0,

    @SerializedName("rewardList")
    val rewardList: List<MyEquipItem> = listOf(),
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: two ints, then the typed list. A
     * null list read back falls back to an empty list, so rewardList is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(MyEquipItem.CREATOR) ?: listOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentLevel)
        parcel.writeInt(previousLevel)
        parcel.writeTypedList(rewardList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DungeonOfflineRewardModel> {
        override fun createFromParcel(parcel: Parcel): DungeonOfflineRewardModel {
            return DungeonOfflineRewardModel(parcel)
        }

        override fun newArray(size: Int): Array<DungeonOfflineRewardModel?> {
            return arrayOfNulls(size)
        }
    }
}
