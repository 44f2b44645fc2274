/*
 * Gson model of one member level card; SerializedName maps the JSON keys expiredTime and
 * achievedTime onto the differently named validPeriodTime and achievementTime.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class MemberLevel(
    @SerializedName("level")
    val level: Int = -1,
    @SerializedName("currentExp")
    val currentExp: Int = -1,
    @SerializedName("expiredTime")
    val validPeriodTime: Long = -1L, // 有效期时间戳
    @SerializedName("state")
    var state: String = "", // CURRENT=当前所在等级 ACHIEVED=已获得等级 UNACHIEVED=未获得等级
    @SerializedName("achievedTime")
    val achievementTime: Long = -1L, // 达成时间戳
    @SerializedName("levelUpExp")
    val levelUpExp: Int = -1,
    @SerializedName("needExp")
    val needExp: Int = -1
) {
    companion object {
        const val CURRENT = "CURRENT"
        const val ACHIEVED = "ACHIEVED"
        const val UNACHIEVED = "UNACHIEVED"
    }
}
