/*
 * Fetches messages on the IO dispatcher; each message's show flag goes into
 * GlobalDataSource.notifyStates under its type, and the message is posted as an event.
 */
package com.galrovio.rastar.global

import app.event.EventPoster
import app.net.error.toast
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getMessages(showError: Boolean = true, onError: ((Exception) -> Unit)? = null) {
    try {
        val messages = withContext(Dispatchers.IO) {
            UserRemoteDataSource.getMessages()
        }
        for (message in messages) {
            // When two messages share a type, the later one's flag wins.
            GlobalDataSource.notifyStates[message.type] = message.show
            EventPoster.post(message, false)
        }
    } catch (ex: Exception) {
        if (showError) ex.toast()
        onError?.invoke(ex)
    }

}
