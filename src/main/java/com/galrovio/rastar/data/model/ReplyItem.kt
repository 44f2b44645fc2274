/*
 * Holds one reply, parsed by Gson from JSON with a default for any missing field, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must use
 * the same fields in the same order, and the CREATOR companion passes each Parcel to that
 * constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.body.AtUser
import com.google.gson.annotations.SerializedName

data class ReplyItem(
    @SerializedName("content")
    val content: String = "",

    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("createTime")
    val createTime: Long = 0,

    @SerializedName("likeNum")
    val likeNum: Int = 0,

    @SerializedName("replyNum")
    val replyNum: Int = 0,

    @SerializedName("fromRole")
    val fromRole: Author = Author(),

    @SerializedName("toRole")
    val toRole: Author = Author(),

    @SerializedName("like")
    val like: Boolean = false,

    @SerializedName("pcommentId")
    val pcommentId: Long = 0,

    @SerializedName("type")
    var type: Int = 0,

    @SerializedName("images")
    val images: List<String>? = emptyList(),

    @SerializedName("ccList")
    val atUserList: List<AtUser>? = emptyList(),

    @SerializedName("imageNum")
    val imageNum: Int = 0
) : Parcelable {
    /**
     * Reads each value in the order writeToParcel wrote it. A null string, author or list read
     * back is replaced by the default the primary constructor uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.createStringArrayList() ?: emptyList<String>(),
        parcel.createTypedArrayList(AtUser.CREATOR) ?: emptyList<AtUser>(),
        parcel.readInt()
    ) {
    }

    /**
     * Adding, removing or reordering a write here needs the same change in the Parcel constructor,
     * or later fields are read from the wrong positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeLong(id)
        parcel.writeLong(createTime)
        parcel.writeInt(likeNum)
        parcel.writeInt(replyNum)
        parcel.writeParcelable(fromRole, flags)
        parcel.writeParcelable(toRole, flags)
        // Stored as a byte: true is written as 1, and any non-zero byte reads back as true.
        parcel.writeByte(if (like) 1 else 0)
        parcel.writeLong(pcommentId)
        parcel.writeInt(type)
        // A null images or atUserList is written as a null list and comes back as an empty list,
        // so null and empty can't be told apart after a round trip.
        parcel.writeStringList(images)
        parcel.writeTypedList(atUserList)
        parcel.writeInt(imageNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyItem> {
        override fun createFromParcel(parcel: Parcel): ReplyItem {
            return ReplyItem(parcel)
        }

        override fun newArray(size: Int): Array<ReplyItem?> {
            return arrayOfNulls(size)
        }
    }
}
