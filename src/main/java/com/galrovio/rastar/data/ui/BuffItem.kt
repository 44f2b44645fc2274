/*
 * Holds a named, mutable integer value and its delta, which defaults to zero.
 */
package com.galrovio.rastar.data.ui

data class BuffItem(var name: String, var value: Int, var delta: Int = 0)
