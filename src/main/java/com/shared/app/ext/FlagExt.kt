package com.shared.app.ext

// Bit flags held in an Int, such as the user's push settings.
fun Int.flagTest(flag: Int): Boolean = this and flag == flag
fun Int.flagSet(flag: Int): Int = this or flag
fun Int.flagRemove(flag: Int): Int = this and flag.inv()
