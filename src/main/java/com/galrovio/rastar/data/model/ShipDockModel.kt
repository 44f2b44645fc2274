package com.galrovio.rastar.data.model

/** 船只停靠状态; times in ms, 0 when over. */
data class ShipDockModel(val state: Int = 0, val parkTime: Long = 0L, val parkEndTime: Long = 0L)
