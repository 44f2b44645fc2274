/*
 * Records a key with its type code, and success and full default to false.
 */
package com.galrovio.rastar.data.ui

data class KeywordResult(
    val key: String,
    val keyType: Int,
    val success: Boolean = false,
    val full: Boolean = false
)
