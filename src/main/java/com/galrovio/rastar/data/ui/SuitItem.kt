package com.galrovio.rastar.data.ui

/** A machine of a part suit and its equip state. */
data class SuitItem(val name: String, val state: Int)
