/*
 * Forwards hasMore to the wrapped callback in a new main-dispatcher coroutine, so the callback
 * runs after invoke returns.
 */
package com.galrovio.rastar.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RefreshSubscriptionGameListDispatcher(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(hasMore: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            callback(hasMore)
        }
    }
}
