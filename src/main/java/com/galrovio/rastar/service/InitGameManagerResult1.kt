package com.galrovio.rastar.service

/**
 * Result callback that ignores its Boolean and does nothing.
 */
private object InitGameManagerResult1 : (Boolean) -> Unit {
    override fun invoke(result: Boolean) = Unit
}
