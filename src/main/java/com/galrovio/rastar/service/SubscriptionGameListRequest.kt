/*
 * Fetches the subscribed game list on the IO dispatcher and then processes it in a detached
 * GlobalScope coroutine, so run returns once the fetch finishes. Processing rebuilds
 * GameManager2.downloadingGames. For each released game with remoteStatus 3, it starts or queues a
 * download when the app is missing, or reports and records the game when the app is installed.
 * Failures in either stage toast when showError is set and are passed to onError.
 */
package com.galrovio.rastar.service

import app.context.getAppInfo
import app.net.error.ErrorUtils
import com.galrovio.common.utils.NetworkHelper
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionGameListRequest(private val showError:Boolean,private val onError:((Exception)->Unit)?,private val onSuccess: (success: Boolean) -> Unit) {

    suspend fun run() {
        try {
            val games = withContext(Dispatchers.IO) {
                GameRemoteDataSource.getSubscribedGameList(1)
            }
            // Processing is not awaited: run returns first, and exceptions thrown there are
            // handled inside the launched coroutine.
            GlobalScope.launch {
                try {
                    processGames(games)
                } catch (ex: Exception) {
                    // The detached coroutine runs on the default dispatcher, so this moves the
                    // toast and onError to the main thread.
                    withContext(Dispatchers.Main) {
                        if (showError) {
                            ErrorUtils.toast(ex)
                        }
                        onError?.invoke(ex)
                    }
                }
            }
        } catch (ex: Exception) {
            if (showError) {
                ErrorUtils.toast(ex)
            }
            onError?.invoke(ex)
        }
    }

    private suspend fun processGames(gamelist: List<RecommendGame>) {
        // Clearing first drops entries from an earlier run that are missing from the new list; an
        // empty list leaves the map empty.
        GameManager2.downloadingGames.clear()
        for (game in gamelist) {
            withContext(Dispatchers.Main) {
                GameManager2.downloadingGames[game.id] = GameManager2.addGame(game)
            }
            // Games whose onlineTime is later than now stay registered but are neither downloaded
            // nor reported.
            if (game.onlineTime <= System.currentTimeMillis()) {
                if (game.remoteStatus == 3) {
                    val appInfo =
                        GameManager2.app.getAppInfo(game.packageName)
                    if (appInfo == null) {
                        // Not installed: download now on wifi, otherwise queue it
                        if (NetworkHelper.instance.isWifiConnected()) {
                            GameManager2.startDownload(
                                game.id
                            )
                        } else {
                            GameManager2.pendingDownloads[game.id] = game
                        }
                    } else {
                        val gameId = game.id
                        // Reporting runs in its own coroutine so the loop does not wait, and the
                        // entry leaves downloadingGames only if the report succeeds.
                        GlobalScope.launch {
                            try {
                                withContext(Dispatchers.IO) {
                                    GameRemoteDataSource.reportGameDownload(gameId)
                                }
                                GameManager2.downloadingGames.remove(gameId)
                            } catch (ex: Exception) {
                                Slog.error("report game:${game.id} download info failure ex:${ex}")
                            }
                        }
                        GameManager2.addToMyRepository(
                            game, checkAdded = true
                        )
                        // Ten installed games therefore add about one second to processing.
                        delay(100)
                    }
                }
            }
        }
        // Reached only if no game threw, and it runs off the main thread, unlike onError.
        onSuccess(true)
    }
}
