package com.galrovio.rastar.data.model

/**
 * 光荣兑换 之兑换请求结果
 * @property success Boolean 是否成功
 * @property obj Any? 请求结果
 */
data class ExchangeRequestData(
    val success: Boolean = false,
    val obj: Any?
)
