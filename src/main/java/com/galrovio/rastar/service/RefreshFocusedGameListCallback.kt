package com.galrovio.rastar.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshFocusedGameListCallback(private val callback: (d: Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        onRefreshed(p1)
    }

    fun onRefreshed(d: Boolean) {
        // Delivers the result on the main thread; invoke returns before the callback runs.
        GlobalScope.launch(Dispatchers.Main) {
            callback(d)
        }
    }
}
