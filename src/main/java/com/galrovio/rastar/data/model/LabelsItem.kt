/*
 * Holds a label's numeric id and name, read from JSON by Gson field names and passed between
 * Android components as a Parcelable.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LabelsItem(
    @SerializedName("labelId")
    val labelId: Int = 0,
    @SerializedName("name")
    val name: String = ""
): Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them, and a null name becomes an empty
     * string.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readString() ?: "")
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(labelId)
        dest.writeString(name)
    }
    companion object{
        @JvmField val CREATOR: Parcelable.Creator<LabelsItem> = object : Parcelable.Creator<LabelsItem>{
            override fun createFromParcel(source: Parcel): LabelsItem = LabelsItem(source)
            override fun newArray(size: Int): Array<LabelsItem?> = arrayOfNulls(size)
        }
    }
}
