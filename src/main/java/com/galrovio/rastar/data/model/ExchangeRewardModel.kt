/*
 * Carries one exchange reward record that Gson fills from JSON and that can be passed between
 * Android components as a Parcelable. The Parcel constructor must read the six fields in the order
 * writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 光荣兑换 之兑换记录
 */
data class ExchangeRewardModel(
    /**
     * 兑换记录id
     */
    @SerializedName("recordId")
    val id: Long = -1L,

    /**
     * 额外信息
     */
    @SerializedName("extendInfoDto")
    val extendInfoDto: ExtendInfoDto = ExtendInfoDto(),

    /**
     * 物品信息
     */
    @SerializedName("itemInfo")
    val itemInfo: ItemInfo = ItemInfo(),

    /**
     * 兑换状态
     */
    @SerializedName("orderState")
    val orderState: Int = 0,

    /**
     * 兑换时间
     */
    @SerializedName("orderTime")
    val orderTime: Long = 0L,

    /**
     * 支付的钻石信息
     */
    @SerializedName("priceInfo")
    val priceInfo: PriceInfo = PriceInfo()
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them, and replaces any null nested object with
     * a fresh default instance.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(ExtendInfoDto::class.java.classLoader) ?: ExtendInfoDto(),
        parcel.readParcelable(ItemInfo::class.java.classLoader) ?: ItemInfo(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readParcelable(PriceInfo::class.java.classLoader) ?: PriceInfo()
    )

    /**
     * This write order is the parcel format, so any change here needs the same change in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // writeParcelable also records the class name, so the matching readParcelable can find the
        // class through the given loader.
        parcel.writeParcelable(extendInfoDto, flags)
        parcel.writeParcelable(itemInfo, flags)
        parcel.writeInt(orderState)
        parcel.writeLong(orderTime)
        parcel.writeParcelable(priceInfo, flags)
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to unparcel the class. It also holds the
     * orderState values.
     */
    companion object CREATOR : Parcelable.Creator<ExchangeRewardModel> {
        override fun createFromParcel(parcel: Parcel): ExchangeRewardModel {
            return ExchangeRewardModel(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<ExchangeRewardModel?> {
            return arrayOfNulls(size)
        }

        /**
         * 未知状态
         */
        const val STATE_UNKNOWN = -1

        /**
         * 兑换完成，该礼物已加入您的口袋中
         */
        const val STATE_COMPLETE = 1

        /**
         * 礼物已送达，请到邮局前台领取
         */
        const val STATE_RECEIVE = 3

        /**
         * 制作中，请耐心等待
         */
        const val STATE_PREPARING = 4

    }
}
