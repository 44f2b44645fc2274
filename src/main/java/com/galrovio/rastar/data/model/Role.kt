/*
 * Holds a user role parsed by Gson from JSON and makes it Parcelable, with a follow flag derived
 * from attentionState. The Parcel constructor must read the seven fields in the order
 * writeToParcel writes them.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Role(
    @SerializedName("signature")
    val signature: String = "",

    @SerializedName("nickName")
    val nickName: String = "",

    @SerializedName("smallAvatar")
    val smallAvatar: String = "",

    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("bigAvatar")
    val bigAvatar: String = "",

    @SerializedName("attentionState")
    var attentionState: Int = 0,

    @SerializedName("vipInfo")
    val memberFrame: MemberFrame? = MemberFrame()
) : Parcelable {
    /**
     * A null string read back becomes empty, and a null member frame becomes a default
     * MemberFrame.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readParcelable(MemberFrame::class.java.classLoader) ?: MemberFrame()
    ) {
    }

    /**
     * Reads true only when attentionState is 1, so a state of 2 reads false. Setting it writes
     * only 1 or 0, which replaces any other state.
     */
    var isFollow: Boolean
        set(value) {
            attentionState = if (value) 1 else 0
        }
        get() = attentionState == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signature)
        parcel.writeString(nickName)
        parcel.writeString(smallAvatar)
        parcel.writeLong(id)
        parcel.writeString(bigAvatar)
        parcel.writeInt(attentionState)
        // A null memberFrame is written as null and reads back as a new default MemberFrame, not
        // null.
        parcel.writeParcelable(memberFrame, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Role> {
        override fun createFromParcel(parcel: Parcel): Role {
            return Role(parcel)
        }

        override fun newArray(size: Int): Array<Role?> {
            return arrayOfNulls(size)
        }
    }
}
