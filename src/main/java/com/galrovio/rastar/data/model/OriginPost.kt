/*
 * Carries the source post that another post points to: its author, text, images, mentioned users,
 * background image and delete state. It passes between Android components as a Parcelable. CREATOR
 * rebuilds instances through the parcel constructor. That constructor must read fields in the
 * order writeToParcel writes them. There are no SerializedName keys, so any JSON mapping uses the
 * property names as they stand.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.body.AtUser

data class OriginPost(
    val content: String = "",
    val createTime: Long = 0,
    val images: List<ImageBean> = emptyList(),
    val ccList: List<AtUser> = emptyList(),
    val sourceAuthor: Author = Author(),
    val sourcePostId: Long = 0,  // 源帖子帖子id
    val title: String = "",
    val type: Int = 1,
    val deleteState: Boolean = false, //  帖子删除状态
    val bgImg: ImageBean = ImageBean()
): Parcelable {
    /**
     * Each nullable read falls back to the same default as the primary constructor, so the object
     * never holds null for a string, list or nested object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.createTypedArrayList(ImageBean.CREATOR) ?: emptyList(),
        parcel.createTypedArrayList(AtUser.CREATOR) ?: emptyList(),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ImageBean::class.java.classLoader) ?: ImageBean()
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeLong(createTime)
        // These pair with createTypedArrayList through each element type's CREATOR, so ImageBean
        // and AtUser must stay Parcelable.
        parcel.writeTypedList(images)
        parcel.writeTypedList(ccList)
        parcel.writeParcelable(sourceAuthor, flags)
        parcel.writeLong(sourcePostId)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeInt(if (deleteState) 1 else 0)
        parcel.writeParcelable(bgImg, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OriginPost> {
        override fun createFromParcel(parcel: Parcel): OriginPost {
            return OriginPost(parcel)
        }

        override fun newArray(size: Int): Array<OriginPost?> {
            return arrayOfNulls(size)
        }
    }
}
