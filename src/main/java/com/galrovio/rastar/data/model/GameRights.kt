/*
 * Describes one game right, with its artwork, period, receive state, gift packages and time
 * bounds, as mapped from JSON by Gson. Several properties have names that differ from their JSON
 * keys. Most numeric defaults are -1 so that missing values stand out, but expireTime defaults to
 * 0.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys differ from the property names: gameRightId maps to id, periodType to cycle,
 * receiveState to received and periodEndTime to validPeriod. Only received is mutable.
 */
data class GameRights(@SerializedName("backgroundImg")
                      val backgroundImg: String = "",
                      @SerializedName("gameRightId")
                      val id: Int = -1,
                      @SerializedName("gameIcon")
                      val gameIcon: String = "",
                      @SerializedName("gameRightName")
                      val name: String = "",
                      @SerializedName("periodType")
                      val cycle: Int = -1,
                      @SerializedName("receiveState")
                      var received: Boolean = false,
                      @SerializedName("giftInfos")
                      val giftInfoList: List<GameRightsPackage> = emptyList(),
                      @SerializedName("startTime")
                      val startTime: Long = -1,
                      @SerializedName("expireTime")
                      val expireTime: Long = 0,
                      @SerializedName("periodEndTime")
                      val validPeriod: Long = -1,
                      @SerializedName("vipLevel")
                      val vipLevel: Int = -1,
                      @SerializedName("gameId")
                      val gameId: Int = -1,
                      @SerializedName("proportion")
                      val proportion: String = "") {

    companion object {
        /**
         * The list has three labels at indexes 0 to 2: empty, weekly (每周) and monthly (每月).
         * Indexing it with cycle's -1 default would throw.
         */
        val CYCLE = listOf("", "每周", "每月")
    }
}
