/*
 * Represents a post comment that Gson fills from JSON and that can be passed between Android
 * components through a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field means changing both
 * together. The like count, like flag and reply list are mutable so a shown comment can be updated
 * in place.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.body.AtUser
import com.google.gson.annotations.SerializedName

data class CommentItem(
    @SerializedName("content") val content: String = "",
    @SerializedName("id") val id: Long = 0,
    @SerializedName("createTime") val createTime: Long = 0,
    @SerializedName("likeNum") var likeNum: Int = 0,
    @SerializedName("replyNum") var replyNum: Int = 0,
    @SerializedName("reviewer") val reviewer: Author = Author(),
    @SerializedName("isLike") var isLike: Boolean = false,
    @SerializedName("postId") val postId: Long = 0,
    @SerializedName("floor") val floor: Int = 0,
    @SerializedName("replyList") var replyList: List<ReplyItem> = emptyList(),
    @SerializedName("images") val images: List<String> = emptyList(),
    @SerializedName("ccList") val atUserList: List<AtUser> = emptyList(),
) : Parcelable {

    /**
     * Reads in writeToParcel's order; a null string, author or list falls back to the same default
     * as the primary constructor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.createTypedArrayList(ReplyItem.CREATOR) ?: emptyList(),
        parcel.createStringArrayList() ?: emptyList(),
        parcel.createTypedArrayList(AtUser.CREATOR) ?: emptyList()
    )

    fun toggleLike() {
        // Uses the old isLike, so it must run before the flip below; unliking clamps at zero, e.g.
        // isLike true with likeNum 0 stays 0, while isLike false with likeNum 3 gives 4.
        likeNum = if (isLike) maxOf(likeNum - 1, 0) else likeNum + 1
        isLike = !isLike
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeLong(id)
        parcel.writeLong(createTime)
        parcel.writeInt(likeNum)
        parcel.writeInt(replyNum)
        parcel.writeParcelable(reviewer, flags)
        // The boolean is stored as a byte; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isLike) 1 else 0)
        parcel.writeLong(postId)
        parcel.writeInt(floor)
        parcel.writeTypedList(replyList)
        parcel.writeStringList(images)
        parcel.writeTypedList(atUserList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommentItem> {
        override fun createFromParcel(parcel: Parcel): CommentItem = CommentItem(parcel)
        override fun newArray(size: Int): Array<CommentItem?> = arrayOfNulls(size)
    }
}
