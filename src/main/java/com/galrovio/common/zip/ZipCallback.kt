/*
 * Stores a start listener and a boolean finish listener, and posts each notification to
 * Dispatchers.Main through GlobalScope, so callers on any thread reach the listeners on the main
 * thread.
 */
package com.galrovio.common.zip

import ui.colorful.contract.ColorfulContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZipCallback : ColorfulContract {

    private lateinit var startListener: () -> Unit

    private lateinit var finishListener: (Boolean) -> Unit

    fun setStartListener(start: (() -> Unit)) {
        startListener = start
    }

    fun setFinishListener(finish: (Boolean) -> Unit) {
        finishListener = finish
    }

    // listeners are always invoked on the main thread
    fun notifyStart() {
        GlobalScope.launch(Dispatchers.Main) {
            startListener()
        }
    }

    /**
     * Requires setFinishListener first, because reading the unset lateinit field throws inside the
     * launched block.
     */
    fun notifyFinish(success: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            finishListener(success)
        }
    }
}
