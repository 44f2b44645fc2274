/*
 * Walks the install list and launches a subscribe request for each game on the global scope, 100
 * ms apart, sharing the iterator so each request can remove its own game.
 */
package com.galrovio.rastar.service

import app.event.EventPoster
import com.galrovio.rastar.global.GlobalDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun addInstallListToMyGameLoop() {
    val iterator = GameManager2.installList.iterator()
    for (game in iterator) {
        GlobalDataSource.launch {
            requestSubscribeGame(
                showError = false,
                onError = AddToMyGameFailureLogger::logFailure,
                iterator = iterator,
                game = game
            )
        }
        delay(100)
    }
    // Runs once the loop ends, without waiting for the launched requests to finish.
    EventPoster.post(45)
}
