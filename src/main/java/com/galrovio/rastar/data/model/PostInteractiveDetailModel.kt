/*
 * Holds the state of one interactive post entry, mapped from JSON by Gson, and passes it between
 * Android components as a Parcel. writeToParcel writes the thirteen fields in declaration order,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 * The nested villager and unit models are written as Parcelables of their own. Title is the only
 * mutable field.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PostInteractiveDetailModel(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("roleId")
    val roleId: Long = 0,
    @SerializedName("background")
    val background: String = "",
    @SerializedName("interactState")
    val interactState: Int = 0,
    @SerializedName("interactiveType")
    val interactiveType: Int = 0,
    @SerializedName("lastTime")
    val lastTime: Long = 0,
    @SerializedName("villagerDataModel")
    val villagerDataModel: VillagerDataModel = VillagerDataModel(),
    @SerializedName("votingState")
    val votingState: Boolean = false,
    @SerializedName("playerState")
    val playerState: Int = 0,
    @SerializedName("awardState")
    val awardState: Boolean = false,
    @SerializedName("unitDataModel")
    val unitDataModel: UnitDataModel = UnitDataModel(),
    @SerializedName("postInteractiveId")
    val postInteractiveId: Long = 0,
    @SerializedName("propNum")
    val propNum: Int = 0
) : Parcelable {
    /**
     * Each read uses the type of the matching write, for example readLong for roleId. A null
     * string becomes empty, and a null nested model becomes a default instance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readParcelable<VillagerDataModel>(VillagerDataModel::class.java.classLoader)
            ?: VillagerDataModel(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable<UnitDataModel>(UnitDataModel::class.java.classLoader)
            ?: UnitDataModel(),
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeLong(roleId)
        parcel.writeString(background)
        parcel.writeInt(interactState)
        parcel.writeInt(interactiveType)
        parcel.writeLong(lastTime)
        // Writes the class of the nested model along with its data, which is why the reader passes
        // that class's loader.
        parcel.writeParcelable(villagerDataModel, flags)
        // Parcel has no boolean write, so true goes out as 1 and false as 0. The reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (votingState) 1 else 0)
        parcel.writeInt(playerState)
        parcel.writeByte(if (awardState) 1 else 0)
        parcel.writeParcelable(unitDataModel, flags)
        parcel.writeLong(postInteractiveId)
        parcel.writeInt(propNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, so the companion needs
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<PostInteractiveDetailModel> {
        override fun createFromParcel(parcel: Parcel): PostInteractiveDetailModel {
            return PostInteractiveDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<PostInteractiveDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
