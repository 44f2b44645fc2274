/*
 * Fetches game records with arguments 1 and 200. For each game that has a package name, resolves
 * to app info on this device and is not yet in addedGames, it launches addInstalledGame on
 * GlobalDataSource and waits 100 ms before checking the next game. Failures in those jobs go
 * through LoadInstalledGameFailureHandler into installList. On the last index, if installList is
 * empty, the current time is saved under key_scan_state.
 */
package com.galrovio.rastar.service

import app.context.getAppInfo
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun loadInstalledGame() {
    try {
        val result = GameRemoteDataSource.getAllGameList(1, 200)
        val list = result.records
        for (index in list.indices) {
            val game = list[index]
            if (game.packageName.isNotEmpty()) {
                val appInfo = GameManager2.app.getAppInfo(game.packageName)
                if (appInfo != null && !GameManager2.isInAddedGames(game)) {
                    // The launched job is not awaited, so the loop continues while the
                    // subscription runs.
                    GlobalDataSource.launch {
                        addInstalledGame(
                            false,
                            LoadInstalledGameFailureHandler(game),
                            game,
                            index,
                            list
                        )
                    }
                    delay(100)
                }
            }
            // This runs on the last index even when that game was skipped; an empty record list
            // never enters the loop, so the key is not written.
            if (index == list.size - 1 && GameManager2.installList
                    .isEmpty()
            ) {
                StorageManager.putObject("key_scan_state", System.currentTimeMillis())
            }
        }
    } catch (e: Exception) {
        Slog.warn("getAllGame failure.e:$e")
    }
}
