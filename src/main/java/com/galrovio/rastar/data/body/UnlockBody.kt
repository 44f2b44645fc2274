/*
 * Carries gameId and orderNo; level defaults to 1 when the caller omits it.
 */
package com.galrovio.rastar.data.body

data class UnlockBody(
    val gameId: Int,
    val orderNo: Int,
    val level: Int = 1
)
