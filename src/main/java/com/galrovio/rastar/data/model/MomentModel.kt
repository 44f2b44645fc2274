/*
 * Bundles a post's mentioned users, its images and an optional source post, and carries them
 * through Parcels.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.galrovio.rastar.data.body.AtUser

data class MomentModel(
    // @的用户
    val ccList: List<AtUser> = emptyList(),
    // 图片
    val imageList: List<ImageBean> = emptyList(),
    // 源帖
    val sourcePostInfo: OriginPost? = null,
) : Parcelable {

    /**
     * The order must match writeToParcel: the two typed lists first, then the source post. A
     * missing list is read back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(AtUser) ?: emptyList(),
        parcel.createTypedArrayList(ImageBean) ?: emptyList(),
        parcel.readParcelable(OriginPost::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(ccList)
        parcel.writeTypedList(imageList)
        // A null source post is written as null, and readParcelable returns null for it.
        parcel.writeParcelable(sourcePostInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MomentModel> {
        override fun createFromParcel(parcel: Parcel): MomentModel {
            return MomentModel(parcel)
        }

        override fun newArray(size: Int): Array<MomentModel?> {
            return arrayOfNulls(size)
        }
    }
}
