/*
 * Holds a user's profile as parsed by Gson from the JSON keys in the annotations, and lets Android
 * components pass it around as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel is read back by position. CREATOR rebuilds an Author
 * through that constructor. Follow state lives in attentionState as 0 or 1 and is read and changed
 * through isFollow and setFollow.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("signature") val signature: String = "",
    @SerializedName("nickName") val nickName: String = "",
    @SerializedName("smallAvatar") val smallAvatar: String = "",
    @SerializedName("id") val id: Long = 0,
    @SerializedName("bigAvatar") val bigAvatar: String = "",
    @SerializedName("usingEquip") val usingEquip: List<UsingEquipItem> = listOf(),
    @SerializedName("usingMedal") var usingMedal: List<MyEquipItem> = listOf(),
    @SerializedName("state") var state: Int = 1,
    @SerializedName("attentionState") var attentionState: Int = 0,//0未关注，1已关注
    @SerializedName("logoType") var logoType: Int = 1,
    @SerializedName("postInteractReviewerTip") var postInteractReviewerTip: Int = -1,
    @SerializedName("vipInfo") val memberFrame: MemberFrame? = MemberFrame()
) : Parcelable {

    /**
     * Null strings or lists read from the parcel fall back to empty values, and a missing member
     * frame becomes a new MemberFrame, so a rebuilt Author never holds null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(UsingEquipItem.CREATOR) ?: listOf(),
        parcel.createTypedArrayList(MyEquipItem.CREATOR) ?: listOf(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(MemberFrame::class.java.classLoader) ?: MemberFrame()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signature)
        parcel.writeString(nickName)
        parcel.writeString(smallAvatar)
        parcel.writeLong(id)
        parcel.writeString(bigAvatar)
        // Both lists go through writeTypedList, so each item's own writeToParcel is used, and the
        // constructor reads them back with createTypedArrayList and the matching CREATOR.
        parcel.writeTypedList(usingEquip)
        parcel.writeTypedList(usingMedal)
        parcel.writeInt(state)
        parcel.writeInt(attentionState)
        parcel.writeInt(logoType)
        parcel.writeInt(postInteractReviewerTip)
        parcel.writeParcelable(memberFrame, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }

    fun isFollow() = attentionState == 1

    /**
     * setFollow writes only 0 or 1, but isFollow treats any value other than 1 as not followed;
     * for example, an attentionState of 2 from the server gives false.
     */
    fun setFollow(follow: Boolean) {
        attentionState = if (follow) {
            1
        } else {
            0
        }
    }
}
