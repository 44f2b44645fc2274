package com.galrovio.rastar.service

/**
 * Callback taking a Boolean result that performs no action.
 */
private object InitGameManagerResult3 : (Boolean) -> Unit {
    override fun invoke(result: Boolean) = Unit
}
