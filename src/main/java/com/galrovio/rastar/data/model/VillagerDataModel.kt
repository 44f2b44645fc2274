/*
 * Bundles a game name, one poster entry and a list of challenger entries, filled from JSON by Gson
 * and passed between Android components through Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.ui.VillagerGameDetailData
import com.google.gson.annotations.SerializedName

data class VillagerDataModel(
    @SerializedName("gameName") val gameName: String = "",
    @SerializedName("villagePosterModel") val villagePosterModel: VillagerGameDetailData =
        VillagerGameDetailData(),
    @SerializedName("villageChallengerModelList") val villageChallengerModelList: List<VillagerGameDetailData> =
        listOf()
) : Parcelable {
    /**
     * Reads back in writeToParcel's order: string, parcelable, typed list; a null at any step
     * falls back to an empty name, a default entry or an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable<VillagerGameDetailData>(VillagerGameDetailData::class.java.classLoader)
            ?: VillagerGameDetailData(),
        parcel.createTypedArrayList(VillagerGameDetailData) ?: listOf()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameName)
        parcel.writeParcelable(villagePosterModel, flags)
        // writeTypedList pairs with createTypedArrayList, which needs the element type's CREATOR
        // to rebuild entries.
        parcel.writeTypedList(villageChallengerModelList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VillagerDataModel> {
        override fun createFromParcel(parcel: Parcel): VillagerDataModel {
            return VillagerDataModel(parcel)
        }

        override fun newArray(size: Int): Array<VillagerDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
