/*
 * Holds one game map that Gson fills from JSON keys, and lets it pass between Android components
 * as a Parcelable. writeToParcel writes the twelve fields in declaration order. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order into
 * the primary constructor.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 游戏地图实体
 */
data class GameMap(
    /**
     * 排序号
     */
    @SerializedName("orderNo")
    var orderNo: Int = -1,
    /**
     * 资源
     */
    @SerializedName("res")
    val res: String = "",
    /**
     * 地图点
     */
    @SerializedName("mapItems")
    val mapItems: List<MapItem> = listOf(),
    /**
     * 层级
     */
    @SerializedName("level")
    val level: Int = 0,
    /**
     * 游戏地图名
     */
    @SerializedName("name")
    val name: String = "",
    /**
     * 宽度
     */
    @SerializedName("width")
    val width: Int = 0,
    /**
     * 游戏地图ID
     */
    @SerializedName("id")
    val id: Int = 0,
    /**
     * 高
     */
    @SerializedName("height")
    val height: Int = 0,
    /**
     * 游戏模块id
     */
    @SerializedName("moduleId")
    val moduleId: Int = 0,
    /**
     * 相关游戏
     */
    @SerializedName("game")
    val game: LockGame? = null,
    /**
     * 状态
     */
    @SerializedName("state")
    var state: Int = 0,
    /**
     * 游戏的具体信息
     */
    @SerializedName("gameComposeInfo")
    val gameComposeInfo: GamePlateItem? = null
) : Parcelable {

    /**
     * Reads fields by position, so each read must match the write at the same position in
     * writeToParcel. A null string becomes an empty string and a null list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(MapItem.CREATOR) ?: listOf(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(LockGame::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable(GamePlateItem::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderNo)
        parcel.writeString(res)
        // Writes the items as a typed list, which the constructor rebuilds through
        // MapItem.CREATOR.
        parcel.writeTypedList(mapItems)
        parcel.writeInt(level)
        parcel.writeString(name)
        parcel.writeInt(width)
        parcel.writeInt(id)
        parcel.writeInt(height)
        parcel.writeInt(moduleId)
        // Nested objects may be null; the constructor rebuilds them with readParcelable and each
        // type's own class loader.
        parcel.writeParcelable(game, flags)
        parcel.writeInt(state)
        parcel.writeParcelable(gameComposeInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameMap> {
        override fun createFromParcel(parcel: Parcel): GameMap {
            return GameMap(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the platform to populate.
         */
        override fun newArray(size: Int): Array<GameMap?> {
            return arrayOfNulls(size)
        }
    }
}
