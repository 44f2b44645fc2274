/*
 * Gson-mapped resource configuration whose isValid checks whether the current moment falls inside
 * a window with an optional start and a required expiry, both written as yyyy-MM-dd HH:mm strings.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class ActiveResourceConfig(
    @SerializedName("resList")
    val resList: HashMap<String, String> = HashMap(),
    @SerializedName("checkedResList")
    val checkedResList: HashMap<String, CheckableResourceConfig> = HashMap(),
    @SerializedName("startTime")
    val startTime: String = "",
    @SerializedName("expiredTime")
    val expiredTime: String = ""//yyyy-MM-dd HH:mm
) {
    fun isValid(): Boolean {
        // No expiry means the config never counts as valid; a malformed date string makes parse
        // throw instead of returning false.
        if (expiredTime.isEmpty()) {
            return false
        }
        val expiredAt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(expiredTime)
        if (expiredAt == null) {
            return false
        }
        val nowTime = Calendar.getInstance(Locale.CHINA).time
        return if (startTime.isNotEmpty()) {
            val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(startTime)
            // Elvis binds tighter than &&, so a null start parse counts as already started; both
            // comparisons are strict, so a start or expiry exactly equal to now fails.
            startTime?.before(nowTime) ?: true && expiredAt.after(nowTime)
        } else {
            expiredAt.after(nowTime)
        }
    }

}
