/*
 * Wraps a boolean result callback so the result is delivered on the main dispatcher through a
 * GlobalScope coroutine, not on the caller's thread.
 */
package com.galrovio.rastar.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshFocusedGameListCallback(private val callback: (success: Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        onRefreshed(success)
    }

    fun onRefreshed(success: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            callback(success)
        }
    }
}
