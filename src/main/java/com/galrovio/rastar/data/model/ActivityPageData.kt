/*
 * Gson model for an activity page: background image, button image and the button's external link,
 * each empty when missing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class ActivityPageData(
    // 活动背景图
    @SerializedName("activityPic") val activityPic: String = "",
    // 按钮样式图
    @SerializedName("buttonPic") val buttonPic: String = "",
    // 按钮外链
    @SerializedName("forwardUrl") val forwardUrl: String = ""
)
