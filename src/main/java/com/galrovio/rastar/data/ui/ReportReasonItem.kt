/*
 * Report reason option whose text, selected flag and extra text can all change after creation.
 */
package com.galrovio.rastar.data.ui

data class ReportReasonItem(
    var reason: String,
    val type: Int,
    var selected: Boolean,
    var extra: String = ""
)
