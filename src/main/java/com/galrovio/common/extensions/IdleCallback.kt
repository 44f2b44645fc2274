/*
 * Runs callback once at the next idle moment of the queue, then unregisters itself by returning
 * false.
 */
package com.galrovio.common.extensions

import android.os.MessageQueue

class IdleCallback : MessageQueue.IdleHandler {

    lateinit var callback: () -> Unit

    override fun queueIdle(): Boolean {
        callback()
        return false
    }

}
