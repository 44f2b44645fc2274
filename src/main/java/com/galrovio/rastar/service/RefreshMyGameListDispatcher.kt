/*
 * Wraps a Boolean callback so that each call is re-posted to the main dispatcher and runs there
 * later, not inline.
 */
package com.galrovio.rastar.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RefreshMyGameListDispatcher(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(hasMoreMyGames: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            callback(hasMoreMyGames)
        }
    }
}
