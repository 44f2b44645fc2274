/*
 * A mutable, parcelable record of one item's display and state data, such as counts, colours,
 * icon, flags, timers and selection. The secondary constructor and writeToParcel move every
 * property through a Parcel in the same fixed order, and CREATOR connects them for the Android
 * framework. clone gives an independent instance, toggle flips checked, and getRealRes and
 * resourceUrl build icon paths from stored strings.
 */
package com.galrovio.rastar.data.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is a var, so the equals and hashCode generated for this data class change
 * whenever a field is mutated, including checked through toggle.
 */
data class MaterialUiModel(
    var itemId: Int = 0,
    var num: Int = 0,
    var newFlag: Boolean = false,
    var borderColor: String = "",
    var bgColor: String = "",
    var divideLimit: Int = 0,
    var icon: String = "",
    var name: String = "",
    var divide: Boolean = false,
    var composeId: Int = 0,
    var showBag: Boolean = false,
    var type: Int = 0,
    var part: Int = 0,
    var state: Int = 0,
    var des: String = "",
    var checked: Boolean = false,
    var exp: Int = 0,
    var equipId: Long = 0L,
    var waitTime: Long = 0L,
    var useTime: Long = 0L,
    var isEnabled: Boolean = true,
    var attrPercent: Float = 0.0f,
    var quantity: Int = 1,
    var select: Int = 0,
    var useId: Int = 0,
    var lastUpdateTime: Long = 0L
) : Parcelable {

    /**
     * Reads the values in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a property must change both places. Booleans come back true only for an int of 1,
     * and null strings become "".
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        1 == source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString() ?: "",
        1 == source.readInt(),
        source.readInt(),
        source.readLong(),
        source.readLong(),
        source.readLong(),
        1 == source.readInt(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readLong()
    )

    /**
     * Passes all 26 properties positionally into a new instance, which gives the same result as
     * the data class copy(). String fields share their immutable values with the source.
     */
    fun clone(): MaterialUiModel {
        return MaterialUiModel(
            itemId,
            num,
            newFlag,
            borderColor,
            bgColor,
            divideLimit,
            icon,
            name,
            divide,
            composeId,
            showBag,
            type,
            part,
            state,
            des,
            checked,
            exp,
            equipId,
            waitTime,
            useTime,
            isEnabled,
            attrPercent,
            quantity,
            select,
            useId,
            lastUpdateTime
        )
    }

    /**
     * Inserts [appendEndStr] before the first '.' of the file name in [res] (after its last '/'),
     * or appends it when that name has no '.'.
     */
    fun getRealRes(res: String, appendEndStr: String): String {
        // Splits at the file name's first '.', so "icon.png" with "_s" gives "icon_s.png", "a.b.png"
        // gives "a_s.b.png", and "http://host.example/icon.png" keeps its host.
        val dotIndex = res.indexOf(".", res.lastIndexOf("/") + 1)
        return if (dotIndex == -1) {
            "$res$appendEndStr"
        } else {
            val prev = res.substring(0, dotIndex)
            val next = res.substring(dotIndex, res.length)
            "$prev$appendEndStr$next"
        }
    }

    val resourceUrl: String
        get() {
            if (icon.startsWith("http")) {
                return "$icon?timestamp=$lastUpdateTime"
            }
            return icon
        }

    fun toggle() {
        checked = !checked
    }

    /**
     * Writes each Boolean as 1 or 0 so the constructor's 1 == readInt() check restores it. Field
     * order here defines the parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(itemId)
        writeInt(num)
        writeInt(if (newFlag) 1 else 0)
        writeString(borderColor)
        writeString(bgColor)
        writeInt(divideLimit)
        writeString(icon)
        writeString(name)
        writeInt((if (divide) 1 else 0))
        writeInt(composeId)
        writeInt((if (showBag) 1 else 0))
        writeInt(type)
        writeInt(part)
        writeInt(state)
        writeString(des)
        writeInt((if (checked) 1 else 0))
        writeInt(exp)
        writeLong(equipId)
        writeLong(waitTime)
        writeLong(useTime)
        writeInt(if (isEnabled) 1 else 0)
        writeFloat(attrPercent)
        writeInt(quantity)
        writeInt(select)
        writeInt(useId)
        writeLong(lastUpdateTime)
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialUiModel> = object : Parcelable.Creator<MaterialUiModel> {
            override fun createFromParcel(source: Parcel): MaterialUiModel = MaterialUiModel(source)
            // Returns an array of the requested size filled with nulls, for the framework to
            // populate.
            override fun newArray(size: Int): Array<MaterialUiModel?> = arrayOfNulls(size)
        }
    }
}
