/*
 * Plain holder of exp, level and rightNum, each defaulting to -1.
 */
package com.galrovio.rastar.data.model

data class Level(
    val exp: Int = -1,
    val level: Int = -1,
    val rightNum: Int = -1
)
