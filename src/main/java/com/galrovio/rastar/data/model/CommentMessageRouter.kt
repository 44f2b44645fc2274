/*
 * Carries the comment id and post id of a comment message and can be passed between components
 * through a Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CommentMessageRouter(
    @SerializedName("commentId") val commentId: Long = 0,
    @SerializedName("postId") val postId: Long = 0
) : Parcelable {

    /**
     * Both values are Longs, so reading them in a different order from writeToParcel would
     * silently swap the ids instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(commentId)
        parcel.writeLong(postId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommentMessageRouter> {
        override fun createFromParcel(parcel: Parcel): CommentMessageRouter = CommentMessageRouter(parcel)
        override fun newArray(size: Int): Array<CommentMessageRouter?> = arrayOfNulls(size)
    }
}
