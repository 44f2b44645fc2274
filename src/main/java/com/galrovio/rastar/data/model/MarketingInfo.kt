package com.galrovio.rastar.data.model

/** Marketing entry of goods: type 1 countdown, 2 discount, 3 purchase limit, 6 member level. */
data class MarketingInfo(
    val type: Int = 0,
    val state: Int = 0,
    val message: String = "",
    val originalPrice: Int = 0,
    val lastTime: Long = 0L,
    val level: Int = 0
)
