/*
 * Wraps DownloadManager2 to download game APKs and keeps a map from trimmed download URL to the
 * RecommendGame, so that the manager's callbacks can be turned back into per-game state updates.
 * Callers start, enqueue, cancel or stop downloads. The manager then calls back into this object,
 * which looks the game up by URL, merges in the file info with addFileInfo, forwards the result to
 * the one registered state listener and updates or cancels that game's notification. Complete,
 * delete and failure callbacks drop the game's map entry. The object registers itself with the
 * manager once, on first access, and stopAll unregisters it.
 */
package com.galrovio.rastar.service

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.context.getAppFileDir
import app.context.getApkPath
import app.context.getAppInfo
import app.context.getAppInfoFromApk
import app.context.clearSpace as trimSpaces
import app.download.DownloadInfo
import app.download.DownloadListener
import app.format.ApplicationHolder
import app.event.EventPoster
import app.game.download.DownloadListener as GameDownloadListener
import app.upload.NotificationHelper
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.addFileInfo
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.game.GameManagerActivity
import com.galrovio.transfer.download.DownloadManager2
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope

object GameDownloader2 : DownloadListener {
    private val appContext: Application = ApplicationHolder.get()
    /**
     * Keys are stored trimmed, but callbacks look games up by downloadInfo.url as given, so a
     * callback only matches when that URL equals the trimmed key.
     */
    private val gamesByUrl = ConcurrentHashMap<String, RecommendGame>()
    private var stateListener: GameDownloadListener? = null
    /**
     * Each entry swallows exactly one delete callback for its URL and is removed from the list by
     * onDelete when used.
     */
    private val ignoredUrls = CopyOnWriteArrayList<String>()
    /**
     * One builder is shared by every game; each update overwrites its title and progress and shows
     * it under that game's id.
     */
    @SuppressLint("StaticFieldLeak")
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Maps a key to ascending percentage marks that end at 100; for example, key 2 gives quarter
     * steps 25, 50, 75, 100.
     */
    val progressStages = mutableMapOf<Int, List<Int>>(
            1 to listOf(50, 100),
            2 to listOf(25, 50, 75, 100))

    /**
     * Runs on first access of the object, so the manager is set up and the callbacks wired before
     * any download call goes through.
     */
    init {
        DownloadManager2.init(appContext)
        DownloadManager2.addListener(this)

    }

    /**
     * If the app file directory is null, it returns before any download is issued or the game is
     * recorded.
     */
    fun start(game: RecommendGame, cancel: Boolean) {
        val dir = appContext.getAppFileDir()
        if(dir == null) {
            Slog.error("getAppFileDir error. file system error")
            return
        }
        val url = game.androidDownloadUrl
        if (cancel) {
            // the delete callback caused by this cancel is ignored
            ignoredUrls.add(url.trimSpaces())
            DownloadManager2.cancel(url)
            // The single download is issued 80 ms after cancel rather than right away.
            GlobalScope.launchAfterDelay(80) {
                DownloadManager2.downloadSingle(url, dir.absolutePath)
            }
        } else {
            DownloadManager2.downloadMulti(url, dir.absolutePath)
        }
        // The game is recorded once the request has been made; in the cancel branch the delayed
        // download starts later, so the entry is already present when its callbacks arrive.
        gamesByUrl[url.trimSpaces()] = game
    }

    /**
     * Linear scan that returns the first game with a matching id, or null if none is tracked.
     */
    fun findUrlById(id: Int): String? {
        val entry = gamesByUrl.entries.find { it.value.id == id }
        return entry?.value?.androidDownloadUrl

    }

    /**
     * Empty URLs are ignored; containsValue compares by equals, so an equal game already in the
     * map is not re-added before the resume.
     */
    fun enqueue(game: RecommendGame) {
        val url = game.androidDownloadUrl
        if (url.isEmpty()) {
            return
        }
        if (!gamesByUrl.containsValue(game)) {
            gamesByUrl[url.trimSpaces()] = game
        }
        DownloadManager2.resumeUrl(url)
    }

    /**
     * The entry is removed before the cancel, so any delete callback for this URL finds no game
     * and dispatches the id -1 placeholder in onDelete.
     */
    fun cancel(game: RecommendGame) {
        val url = game.androidDownloadUrl
        if (url.isEmpty()) {
            return
        }
        gamesByUrl.remove(url.trimSpaces())
        NotificationHelper.cancelNotification(game.id)
        DownloadManager2.cancel(url)
    }

    /**
     * Stops rather than cancels, and the game stays in the map, so later callbacks for it are
     * still dispatched.
     */
    fun cancelById(id: Int) {
        val url = findUrlById(id)
        if (url != null) {
            DownloadManager2.stopTask(url)
        } else {
            Slog.debug("game not add game list")

        }
    }

    fun removeByUrl(url: String) {
        gamesByUrl.remove(url.trimSpaces())
        DownloadManager2.cancel(url)
    }

    fun clearAll() {
        DownloadManager2.cancelAll()
        gamesByUrl.clear()
    }

    override fun onStart(downloadInfo: DownloadInfo) {
        val gameData = gamesByUrl[downloadInfo.url]
        if (gameData != null) {
            stateListener?.onDispatchState(gameData.addFileInfo(downloadInfo))
        }
    }

    override fun onProgress(downloadInfo: DownloadInfo) {
        val gameData = gamesByUrl[downloadInfo.url]
        if (gameData != null) {
            stateListener?.onDispatchProgress(gameData.addFileInfo(downloadInfo))
            updateNotification(gameData)
        }
    }

    /**
     * At 100 the completed string is used; otherwise, for example at 42, the title is the
     * downloading string with the name and 42, and the bar shows 42 of 100.
     */
    fun updateNotification(gameData: RecommendGame) {
        val progress = gameData.downloadPercentage
        val name = gameData.name
        val id = gameData.id
        val title = if (100 != progress) {
            appContext.getString(R.string.notification_game_downloading, name, progress)
        } else {
            appContext.getString(R.string.notification_game_download_completed, name)
        }
        if (notificationBuilder == null) {
            val builder = NotificationHelper.createTitledBuilder(title, Intent(appContext, GameManagerActivity::class.java))
            notificationBuilder = builder
        }
        notificationBuilder?.apply {
            setContentTitle(title)
            setProgress(100, progress, false)
        }
        // Non-null here, because the builder is created just above whenever it was missing.
        NotificationHelper.showNotification(id, notificationBuilder!!)
    }

    /**
     * The state is dispatched before downloadPercentage is set to 100 and before the entry is
     * removed; event 61 is then posted with the game id.
     */
    override fun onComplete(downloadInfo: DownloadInfo) {
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))
            game.downloadPercentage = 100
            gamesByUrl.remove(downloadInfo.url)
            GameManager2.refreshGameLocalState(game.id)
            NotificationHelper.cancelNotification(game.id)

            EventPoster.post(61, game.id)
        }
    }

    override fun onWait(downloadInfo: DownloadInfo) {
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))
        }
    }

    override fun onResume(downloadInfo: DownloadInfo) {
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))

        }

    }

    /**
     * A URL that start marked as cancelled is consumed here once and produces no dispatch; unknown
     * URLs still reach the listener as a game with id -1.
     */
    override fun onDelete(downloadInfo: DownloadInfo) {
        if (ignoredUrls.remove(downloadInfo.url)) {
            Slog.debug("ignore delete callback")
            return
        }
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))
            gamesByUrl.remove(downloadInfo.url)
            NotificationHelper.cancelNotification(game.id)
        } else {
            stateListener?.onDispatchState(RecommendGame(androidDownloadUrl = downloadInfo.url, id = -1))
        }
    }

    /**
     * Pausing keeps the map entry, so a later resume can still be matched; only the notification
     * is removed.
     */
    override fun onPause(downloadInfo: DownloadInfo) {
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))
            NotificationHelper.cancelNotification(game.id)
        }

    }

    /**
     * The failure is reported to Bugly with the game's string form, after the entry and
     * notification are cleared.
     */
    override fun onFailure(downloadInfo: DownloadInfo) {
        val game = gamesByUrl[downloadInfo.url]
        if (game != null) {
            stateListener?.onDispatchState(game.addFileInfo(downloadInfo))
            gamesByUrl.remove(downloadInfo.url)
            NotificationHelper.cancelNotification(game.id)
            CrashReport.postCatchedException(Exception("game download failure. gameInfo:$game"))
        }
    }

    /**
     * Falls back to the unchanged game when the manager has no task for the URL or addFileInfo
     * yields null.
     */
    fun withFileInfo(game: RecommendGame): RecommendGame {
        val downloadInfo = DownloadManager2.getTaskInfo(game.androidDownloadUrl)
                ?: return game
        return game.addFileInfo(downloadInfo) ?: game
    }

    /**
     * Delegates to isWaitState, so the result is whatever the manager counts as a waiting state.
     */
    fun isDownloading(state: Int): Boolean {
        return DownloadManager2.isWaitState(state)
    }

    fun isPreState(state: Int): Boolean {
        return DownloadManager2.isPreState(state)

    }

    fun setStateListener(lst: GameDownloadListener) {
        stateListener = lst
    }
    fun clearListener() {
        stateListener = null

    }

    /**
     * After unregistering, no callbacks reach this object, and the map is not cleared.
     */
    fun stopAll() {
        gamesByUrl.forEach {
            DownloadManager2.stopTask(it.value.androidDownloadUrl)
        }
        DownloadManager2.removeListener(this)
    }

    fun hasTasks(): Boolean {
        return DownloadManager2.getNotCompleteTasks().isNotEmpty()
    }

    //检测任何下载完成列表中是否有更新包
    fun hasPendingUpdate(): Boolean {
        // True as soon as one completed APK is either not installed or carries a higher
        // versionCode than the installed app, for example installed 10 against APK 12; URLs with
        // no APK path or an unreadable APK are skipped.
        val urls = DownloadManager2.getCompleteUrls()

        for(url in urls) {
            val apkPath = appContext.getApkPath(url)
            if(apkPath == null) continue
            val localInfo = appContext.getAppInfoFromApk(apkPath)
            if(localInfo == null) continue
            val installed = appContext.getAppInfo(localInfo.packageName)
            if(installed == null) {
                return true
            } else if (installed.versionCode < localInfo.versionCode) {
                return true
            }
        }
        return false
    }

    fun getStatusByUrl(url : String) : Int {
        val state = DownloadManager2.getStateOf(url)
        return mapStatus(state)
    }

    /**
     * Codes 1, 2, 4, 5 and 6 pass through unchanged; every other value, such as 0 or 7, becomes 3.
     */
    fun mapStatus(state : Int) : Int {
        return when(state) {
            1 -> 1
            2 -> 2
            4 -> 4
            5 -> 5
            6 -> 6
            else ->  3
        }
    }
}
