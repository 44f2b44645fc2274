/*
 * Loads installed games when the queue idles; returning false makes it run once.
 */
package com.galrovio.rastar.service

import android.os.MessageQueue

internal class InitGameManagerIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        GameManager2.loadInstalledGame()
        return false
    }
}
