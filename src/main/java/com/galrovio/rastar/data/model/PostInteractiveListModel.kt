/*
 * Holds state, background, id, postId and type, mapped from JSON by Gson, and passes them between
 * Android components as a Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PostInteractiveListModel(
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("background")
    val background: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("postId")
    val postId: Int = 0,
    @SerializedName("type")
    val type: Int = 0
) : Parcelable {
    /**
     * Must read in writeToParcel's order: an int, a string, then three ints. A null background
     * string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Any field added here needs a matching read at the same position in the constructor.
     * Otherwise every later read shifts and picks up the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
        parcel.writeString(background)
        parcel.writeInt(id)
        parcel.writeInt(postId)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostInteractiveListModel> {
        override fun createFromParcel(parcel: Parcel): PostInteractiveListModel {
            return PostInteractiveListModel(parcel)
        }

        override fun newArray(size: Int): Array<PostInteractiveListModel?> {
            return arrayOfNulls(size)
        }
    }
}
