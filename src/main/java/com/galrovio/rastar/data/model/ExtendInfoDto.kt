/*
 * Holds the details of a redeemed reward or exchange, such as account, card number and key,
 * conversion code, gift, contact and usage text, mapped from JSON by Gson through the serialized
 * names. It can also be passed through an Android Parcel. writeToParcel writes the fields in
 * declaration order, and the Parcel constructor reads them back in that same order. CREATOR
 * rebuilds instances through that constructor. Defaults apply when the class is built from Kotlin
 * code, for example exchangeScene is "APP" and accountType is -1.
 */
package com.galrovio.rastar.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExtendInfoDto(
    @SerializedName("accountNo") val accountNo: String = "",
    @SerializedName("accountType") val accountType: Int = -1,
    @SerializedName("activityId") val activityId: String = "", // 活动ID
    @SerializedName("rewardUrl") val rewardUrl: String = "",
    @SerializedName("conversionCode") val conversionCode: String = "", // 兑换码
    @SerializedName("cardKey") val cardKey: String = "", // 卡密
    @SerializedName("cardNo") val cardNo: String = "", // 卡号
    @SerializedName("name") val name: String = "",
    @SerializedName("addr") val addr: String = "",
    @SerializedName("phoneNo") val phoneNo: String = "", // 手机号

    @SerializedName("exchangeScene") val exchangeScene: String = "APP",
    @SerializedName("exchangedCode") val exchangedCode: String = "",

    @SerializedName("expiredDescription") val expiredDescription: String = "", // 过期说明
    @SerializedName("giftId") val giftId: String = "", // 礼品ID

    @SerializedName("instruction") val instruction: String = "", // 使用说明
    @SerializedName("inventoryCardId") val inventoryCardId: Long = 0 // 卡库存编号
): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them: one String, an Int for
     * accountType, thirteen Strings and then a Long. Any String that comes back null becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    ) {
    }

    /**
     * If a field is added or reordered here without the same change in the Parcel constructor,
     * every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNo)
        parcel.writeInt(accountType)
        parcel.writeString(activityId)
        parcel.writeString(rewardUrl)
        parcel.writeString(conversionCode)
        parcel.writeString(cardKey)
        parcel.writeString(cardNo)
        parcel.writeString(name)
        parcel.writeString(addr)
        parcel.writeString(phoneNo)
        parcel.writeString(exchangeScene)
        parcel.writeString(exchangedCode)
        parcel.writeString(expiredDescription)
        parcel.writeString(giftId)
        parcel.writeString(instruction)
        parcel.writeLong(inventoryCardId)
    }

    /**
     * Returns 0 because none of the fields carry file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through this CREATOR name. createFromParcel hands the parcel to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ExtendInfoDto> {
        override fun createFromParcel(parcel: Parcel): ExtendInfoDto {
            return ExtendInfoDto(parcel)
        }

        /**
         * The framework fills these null slots after it creates the array.
         */
        override fun newArray(size: Int): Array<ExtendInfoDto?> {
            return arrayOfNulls(size)
        }
    }

}
