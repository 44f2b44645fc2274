/*
 * Describes a module with its follower count and follow state. It is read from JSON through the
 * serialized names and passed between Android components as a Parcelable.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 模块
data class ModuleSnippet(
    // 关注人（粉丝）数
    @SerializedName("attentionNum") val attentionNum: Int = 0,
    // 关注状态:0 未关注， 1 已关注
    @SerializedName("attentionState") val attentionState: Int = 0,
    // 图标
    @SerializedName("icon") val icon: String = "",
    // id
    @SerializedName("id") val id: Int = 0,
    // 模块名
    @SerializedName("name") val name: String = "",
) : Parcelable {

    // 是否已关注
    val isAttention: Boolean
        get() = attentionState == 1

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other mixes up the values. Null strings are read back as empty strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(attentionNum)
        parcel.writeInt(attentionState)
        parcel.writeString(icon)
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ModuleSnippet> {
        override fun createFromParcel(parcel: Parcel): ModuleSnippet {
            return ModuleSnippet(parcel)
        }

        override fun newArray(size: Int): Array<ModuleSnippet?> {
            return arrayOfNulls(size)
        }
    }
}
