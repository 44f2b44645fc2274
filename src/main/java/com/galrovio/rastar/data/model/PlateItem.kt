/*
 * Holds one plate entry, filled from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same eleven fields in the
 * same order, because Parcel values carry no names. Android uses CREATOR to reach that constructor
 * when it rebuilds an item.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PlateItem(
    //游戏id
    @SerializedName("gameId")
    val gameId: Int = 0,
    @SerializedName("readNum")
    val readNum: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("headBgImg")
    val headBgImg: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("postNum")
    val postNum: Int = 0,
    //板块id
    @SerializedName("id")
    val id: Int = 0,
    //游戏热度
    @SerializedName("hot")
    val hot: Int = 0,
    @SerializedName("firstLetter")
    val firstLetter: String = "",
    @SerializedName("themeColor")
    val themeColor: String = "#ffffff",
    @SerializedName("attentionNum")
    val followerNum: Int = 0,
    //是否选择
    var selected: Boolean = false
) : Parcelable {
    // selected is not parcelled and falls back to its default
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, with ints and strings mixed. Adding or reordering a
     * field here needs the same change in the Parcel constructor, or every later read takes the
     * wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(gameId)
        dest.writeInt(readNum)
        dest.writeString(name)
        dest.writeString(headBgImg)
        dest.writeString(icon)
        dest.writeInt(postNum)
        dest.writeInt(id)
        dest.writeInt(hot)
        dest.writeString(firstLetter)
        dest.writeString(themeColor)
        dest.writeInt(followerNum)
    }

    companion object {
        /**
         * Android looks up a Parcelable's creator as a static field named CREATOR. JvmField makes
         * this companion property a plain static field rather than a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PlateItem> = object : Parcelable.Creator<PlateItem> {
            override fun createFromParcel(source: Parcel): PlateItem {
                return PlateItem(source)
            }

            override fun newArray(size: Int): Array<PlateItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
