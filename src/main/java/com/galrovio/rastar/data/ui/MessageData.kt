/*
 * Pairs a string key and numeric type with an untyped data payload.
 */
package com.galrovio.rastar.data.ui

data class MessageData(
    val key:String,
    val type:Int,
    val data:Any
)
