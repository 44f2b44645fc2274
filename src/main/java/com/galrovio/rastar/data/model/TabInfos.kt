/*
 * Lists shop tabs, each with id, name and type.
 */
package com.galrovio.rastar.data.model

/** 商城标签页 */
data class TabInfos(val tabInfoList: List<TabInfo> = emptyList()) {
    data class TabInfo(val id: Int = 0, val name: String = "", val type: Int = 0)
}
