/*
 * Keeps the catalogue of recommended games in memory, works out each game's local state from the
 * installed apps and any downloaded APK file, and turns that state into button text, button
 * colours and tap actions: book, download, install, update or launch. Games enter through refresh
 * or addGame, and each one is then checked by checkGameState. That check resolves the state on
 * Dispatchers.IO and writes it back through updateLocalState, which republishes the whole list to
 * gameList and notifies the registered ProgressListeners. Download progress, completion and
 * failure come back through onDownloadEvent and onDownloadFailed. Games put off until Wi-Fi are
 * kept in wifiDownloadIds, which is saved to StorageManager on each change and resumed or stopped
 * by the EventBus onEvent handler.
 */
package com.galrovio.rastar.service

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.deleteApkFileIfExists
import app.context.getApkPath
import app.context.getAppFileDir
import app.context.getAppInfoFromApk
import app.context.hasLaunchIntent
import app.context.installApk as installApkFromPath
import app.context.launchApp
import app.event.MessageEvent
import app.format.ApplicationHolder
import app.info.AppInfo
import app.image.transform.getAllInstalledApps
import app.game.download.GameDownloadManager.instance as GameDownloadManager
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import app.game.ProgressListener
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.hasFlags
import com.galrovio.common.receiver.PackageReceiver
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.type.GameStatus
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.ui.dialog.DialogUtils
import common.kit.app.data.game.GameModel
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 管理游戏状态、下载与预约
 */
object GameManager {

    /**
     * Game id to model, in insertion order. Every lookup in this object reads this map; it is
     * written by refresh and addGame and is not locked, unlike installedApks.
     */
    private val games = LinkedHashMap<Int, RecommendGame>()
    /**
     * The installed app matched to each game id. resolveState writes it on the IO dispatcher, so
     * every read and write takes this map's lock.
     */
    private val installedApks = LinkedHashMap<Int, AppInfo>()
    /**
     * Label for each GameState constant, filled in init. getButtonText reads it with !!, so any
     * state it can reach must have an entry here.
     */
    private val statusTexts = LinkedHashMap<Int, String>()
    /**
     * Ids whose download was started by startDownload; the id is removed again on completion or
     * failure.
     */
    private val downloadingIds = LinkedHashSet<Int>()
    /**
     * Games put off until Wi-Fi. Each change is saved under "wifi_download_list" as the set's
     * toString, for example "[3, 7]".
     */
    private val wifiDownloadIds = LinkedHashSet<Int>()
    private val launchingIds = LinkedHashSet<Int>()
    /**
     * Games the user confirmed to download right away in the dialog; cancelWifiDownloads leaves
     * these running. The id is cleared when progress reaches 100.
     */
    private val pendingInstallIds = LinkedHashSet<Int>()
    private val pendingGames = emptyList<RecommendGame>()

    /**
     * When this is 11, download starts at once; any other value shows the confirmation dialog
     * first.
     */
    var downloadMode = 0

    private val context = ApplicationHolder.AppContext.get()
    /**
     * A copy-on-write list, so notify loops can run while listeners add or remove themselves.
     */
    private val stateListeners = CopyOnWriteArrayList<ProgressListener>()
    private val installEvent = MutableLiveData<Int>()
    private val gameList = MutableLiveData<List<GameModel>>()
    private val packageReceiver = PackageReceiver()

    /**
     * Fills one label for each of the eight GameState constants, so lookups by state never miss.
     */
    init {
        statusTexts[GameState.UNKNOWN] = context.getString(R.string.invalid_status)
        statusTexts[GameState.STAY_TUNED] = context.getString(R.string.stay_tuned)
        statusTexts[GameState.DOWNLOAD] = context.getString(R.string.download)
        statusTexts[GameState.READY_TO_PLAY] = context.getString(R.string.launch)
        statusTexts[GameState.NEED_INSTALL] = context.getString(R.string.install)
        statusTexts[GameState.NEED_UPDATE] = context.getString(R.string.update)
        statusTexts[GameState.RESERVATION] = context.getString(R.string.reservation)
        statusTexts[GameState.STOP_SERVING] = context.getString(R.string.stop_service)
    }

    private val stateMutex = Mutex()
    private val downloadMutex = Mutex()

    /**
     * Resolves a state in three stages: an installed, launchable match decides on its own; failing
     * that, a downloaded APK that matches the game means NEED_INSTALL; otherwise the server's
     * remoteStatus decides.
     */
    private fun resolveState(game: RecommendGame): Int {
        if (game.packageName.isEmpty()) {
            return GameState.UNKNOWN
        }
        return try {
            // The match is loose, by package substring and app name; see findInstalledApk.
            val apk = findInstalledApk(game)
            // 已安装且可启动
            if (apk != null && context.hasLaunchIntent(apk.packageName)) {
                // Caches the match for launchGame, isMyGame, hasNewVersion and the update check in
                // onGameAction.
                synchronized(installedApks) { installedApks[game.id] = apk }
                // A missing download path becomes an empty string, and the file lookup below then
                // decides.
                val path = context.getApkPath(game.androidDownloadUrl) ?: ""
                val info = context.getAppInfoFromApk(path)

                // A downloaded file that is unreadable, belongs to another app or is not newer
                // than the installed one is deleted, and the state comes from the versions and
                // server status. Example: installed versionCode 5 and a file with code 6 gives
                // NEED_INSTALL; a file with code 5 is deleted, and server code 6 > 5 then gives
                // NEED_UPDATE.
                return if (info == null
                        || !info.packageName.contains(game.packageName)
                        || !game.name.contains(info.appName)
                        || info.versionCode <= apk.versionCode) {
                    context.deleteApkFileIfExists(game.androidDownloadUrl)
                    // A newer server version wins. After that, only STOP_SERVING differs; ONLINE
                    // and any other status both mean the installed game can be played.
                    when {
                        // 有新版本
                        game.versionCode > apk.versionCode -> GameState.NEED_UPDATE
                        game.remoteStatus == GameStatus.ONLINE.code -> GameState.READY_TO_PLAY
                        game.remoteStatus == GameStatus.STOP_SERVING.code -> GameState.STOP_SERVING
                        else -> GameState.READY_TO_PLAY
                    }
                } else {
                    GameState.NEED_INSTALL
                }
            }

            // Reached when nothing launchable is installed: a matching downloaded file needs
            // installing whatever the server status is.
            val apkPath = context.getApkPath(game.androidDownloadUrl) ?: ""
            val info = context.getAppInfoFromApk(apkPath)
            if (info != null && info.packageName.contains(game.packageName)
                    && game.name.contains(info.appName)) {
                return GameState.NEED_INSTALL
            }
            // APK未下载
            when (game.remoteStatus) {
                // No file downloaded, so the server status maps one-to-one, with ONLINE becoming
                // DOWNLOAD.
                GameStatus.STAY_TUNED.code -> GameState.STAY_TUNED
                GameStatus.RESERVATION.code -> GameState.RESERVATION
                GameStatus.ONLINE.code -> GameState.DOWNLOAD
                GameStatus.STOP_SERVING.code -> GameState.STOP_SERVING
                else -> GameState.UNKNOWN
            }
        } catch (e: Exception) {
            // A failed package or file query gives UNKNOWN, so the caller still gets a state to
            // apply.
            GameState.UNKNOWN
        }
    }

    /**
     * False for unknown ids and for a reward type of zero or below.
     */
    fun hasDownloadReward(id: Int): Boolean {
        return games[id]?.downRewardType?.let { it > 0 } ?: false
    }

    fun getLocalStateById(id: Int): Int {
        return games[id]?.localState ?: GameState.UNKNOWN
    }

    fun removeStateListener(listener: ProgressListener) {
        stateListeners.remove(listener)
    }

    fun getGameList(): LiveData<List<GameModel>> = gameList

    /**
     * True only for games whose id resolveState has matched to an installed app.
     */
    fun isMyGame(game: GameModel) = game is RecommendGame && synchronized(installedApks) { installedApks.containsKey(game.id) }

    /**
     * Compares the server's versionCode with the cached installed one; false when either the game
     * or the installed app is not known.
     */
    fun hasNewVersion(id: Int) = games[id]?.let { g -> synchronized(installedApks) { installedApks[id] }?.let { g.versionCode > it.versionCode } } ?: false

    /** loads the game list from the server into the manager, then calls done */
    fun refresh(done: () -> Unit) {
        GlobalDataSource.launch {
            try {
                // Each record replaces any stored game with the same id and starts its own state
                // check. Those checks finish later, so done() can run before the states are
                // resolved.
                withContext(Dispatchers.IO) { GameRemoteDataSource.getAllGameList(1, 200) }.records.forEach {
                    games[it.id] = it
                    checkGameState(it)
                }
            } catch (e: Exception) {
                // 请求失败时不做处理
            }
            gameList.value = games.values.toList()
            done()
        }
    }

    /**
     * Writes the state only if the id is known, but always republishes the list and notifies
     * listeners.
     */
    private fun updateLocalState(id: Int, state: Int) {
        games[id]?.localState = state
        gameList.value = games.values.toList()
        notifyStateChange(id, state)
    }

    /**
     * Ids not held by the manager are ignored.
     */
    fun refreshGameState(gameId: Int) {
        games[gameId]?.let { checkGameState(it) }
    }

    fun getButtonText(gameId: Int, simpleName: Boolean, showBooking: Boolean): String {
        val game = games[gameId] ?: return ""

        // In the short form, an update that is not downloading shows the launch label, because the
        // installed older version can still be played.
        if (simpleName && game.localState == GameState.NEED_UPDATE) {
            return when {
                GameDownloadManager.isRunning(game.id) -> context.getString(R.string.continuing)
                GameDownloadManager.isPaused(game.id) -> context.getString(
                    R.string.slot_downloading_2,
                    GameDownloadManager.getProgressPercent(gameId)
                )
                else -> context.getString(R.string.launch)
            }
        }

        return when (game.localState) {
            // A running download shows the continuing label, and a paused one shows its percent;
            // otherwise the state's own label is shown.
            GameState.DOWNLOAD, GameState.NEED_UPDATE -> {
                when {
                    GameDownloadManager.isRunning(game.id) -> context.getString(R.string.continuing)
                    GameDownloadManager.isPaused(game.id) -> context.getString(
                        R.string.slot_downloading_2,
                        GameDownloadManager.getProgressPercent(gameId)
                    )
                    else -> statusTexts[game.localState]!!
                }
            }
            // For a subscribed game, showBooking chooses between offering to cancel and just
            // showing that it is booked.
            GameState.RESERVATION -> if (game.subscription) {
                if (showBooking) context.getString(R.string.cancel_booked)
                else context.getString(R.string.booked)
            } else {
                statusTexts[game.localState]!!
            }
            else -> {
                statusTexts[game.localState]!!
            }
        }
    }

    /**
     * Returns a colour resource id, not a colour value. Unknown ids get gray_light.
     */
    fun getButtonColor(id: Int): Int {
        val game = games[id] ?: return R.color.gray_light
        return when (game.localState) {
            // Subscribed reservations and states without their own case follow night mode.
            GameState.RESERVATION -> if (!game.subscription) R.color.text_default
                    else if (ThemeManager.isNightMode()) R.color.white_important else R.color.black
            GameState.DOWNLOAD, GameState.NEED_UPDATE, GameState.READY_TO_PLAY -> R.color.gray_light
            GameState.NEED_INSTALL -> R.color.text_default
            else -> if (ThemeManager.isNightMode()) R.color.white_important else R.color.black
        }
    }

    fun containsGame(gameId: Int): Boolean {
        return games.containsKey(gameId)
    }

    /**
     * Saves the whole set after each change, so the stored list always matches memory.
     */
    private fun removeWifiDownload(gameId: Int) {
        wifiDownloadIds.remove(gameId)
        StorageManager.putObject("wifi_download_list", wifiDownloadIds.toString())
    }

    /**
     * For a known id, the stored model is kept and the passed object is dropped; listeners just
     * get the current state again.
     */
    fun addGame(game: RecommendGame) {
        if (!containsGame(game.id)) {
            games[game.id] = game
            checkGameState(game)
        } else {
            notifyStateChange(game.id, getLocalStateById(game.id))
        }
    }

    /**
     * Succeeds only when the file has the installed package and a higher versionCode. A readable
     * file that fails is deleted; an unreadable one is left in place. Example: installed code 5
     * and a file with code 5 means the file is deleted and false is returned.
     */
    private fun verifyApk(path: String, apk: AppInfo): Boolean {
        val info = context.getAppInfoFromApk(path)
        var success = false
        if (info != null) {
            success = info.packageName == apk.packageName && info.versionCode > apk.versionCode
            if (!success) {
                File(path).delete()
            }
        }

        return success
    }

    /**
     * Cancelling needs a confirmation dialog on the top activity, and with no activity nothing
     * happens. Booking is sent at once.
     */
    fun toggleBooked(gameId: Int, booking: Boolean) {
        if (!booking) {
            val activity = AppManager.getTopActivity() ?: return
            DialogUtils.showAppAlertDialog(activity,
                activity.getString(R.string.cancel_booked),
                activity.getString(R.string.descr_cancel_booking), activity.getString(R.string.action_yes),
                activity.getString(R.string.action_no), onOk = {
                    requestBooked(booking, gameId)
                })
        } else {
            requestBooked(booking, gameId)
        }
    }

    /**
     * Runs the tap action for the game's current local state. The state itself is only updated
     * later, by the checks and download callbacks.
     */
    fun onGameAction(gameId: Int, isTouchWeb: Boolean, showBooking: Boolean) {
        val game = games[gameId] ?: return

        when (game.localState) {
            GameState.STAY_TUNED -> return
            GameState.RESERVATION -> {
                // Without showBooking, a tap can only book; it never cancels.
                if (showBooking) {
                    toggleBooked(gameId, !game.subscription)
                } else {
                    if (!game.subscription) toggleBooked(gameId, true)
                }
            }
            GameState.DOWNLOAD -> {
                // A tap on a paused download stops it and drops it from the Wi-Fi list; any other
                // tap starts a download with alerts. Listeners are notified again so the buttons
                // redraw.
                if (GameDownloadManager.isPaused(game.id)) {
                    GameDownloadManager.stopDownload(gameId)
                    removeWifiDownload(gameId)
                } else {
                    download(game, true)
                }
                notifyStateChange(gameId, GameState.DOWNLOAD)
            }
            GameState.NEED_INSTALL -> {
                installGame(game)
            }
            GameState.READY_TO_PLAY -> {
                launchGame(gameId)
            }
            GameState.NEED_UPDATE -> {
                // An already downloaded and verified newer APK is installed directly instead of
                // being downloaded again.
                if (!isTouchWeb) {
                    val apk = synchronized(installedApks) { installedApks[gameId] }
                    val apkPath = context.getApkPath(game.androidDownloadUrl) ?: ""
                    if (apk == null || !verifyApk(apkPath, apk)) {
                        if (GameDownloadManager.isPaused(gameId)) {
                            GameDownloadManager.stopDownload(gameId)
                            removeWifiDownload(gameId)
                        } else {
                            download(game, true)
                        }
                        notifyStateChange(gameId, GameState.NEED_UPDATE)
                    } else {
                        /* 已下载 */
                        installGame(game)
                    }
                } else {
                    // From the web entry, a download is only toggled if the download manager is
                    // already tracking this id; otherwise the installed version is launched.
                    if (GameDownloadManager.isTracked(gameId)) {
                        if (GameDownloadManager.isPaused(game.id)) {
                            GameDownloadManager.stopDownload(gameId)
                            removeWifiDownload(gameId)
                        } else {
                            download(game, true)
                        }
                        notifyStateChange(gameId, GameState.NEED_UPDATE)
                    } else {
                        launchGame(gameId)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Ignores duplicates, so each listener gets each notification once.
     */
    fun addStateListener(listener: ProgressListener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener)
        }
    }

    /**
     * Resolves on the IO dispatcher and applies the result in the launched scope. Failures are
     * swallowed, and the previous state stays.
     */
    private fun checkGameState(game: RecommendGame) {
        GlobalDataSource.launch {
            try {
                val state = withContext(Dispatchers.IO) { resolveState(game) }
                updateLocalState(game.id, state)
            } catch (e: Exception) {
                // 请求失败时不做处理
            }
        }
    }

    /**
     * Stores the id and saves the set, in the same format as removeWifiDownload.
     */
    private fun addWifiDownload(id: Int) {
        wifiDownloadIds.add(id)
        StorageManager.putObject("wifi_download_list", wifiDownloadIds.toString())
    }

    /**
     * Takes the first installed app whose package contains the game's package and whose name is
     * contained in the game's name. Example: game "Star Tour HD" with package "com.x.star" matches
     * the app "Star Tour" in package "com.x.star.cn".
     */
    private fun findInstalledApk(game: RecommendGame): AppInfo? {
        return context.getAllInstalledApps().find {
            it.packageName.contains(game.packageName) && game.name.contains(it.appName)
        }
    }

    /**
     * The user counts as bound when user info exists, pushSetting has flag 32 set and WeChat info
     * is present. Otherwise the dialog offers a button that routes to "/user/wxnotify".
     */
    private fun showReservationDialog() {
        val activity = AppManager.getTopActivity() ?: return
        val userInfo: UserInfo? = GlobalDataSource.userInfo.value
        val isBound = userInfo != null && hasFlags(userInfo.pushSetting, 32)
            && userInfo.wechatUserInfo != null

        if (isBound) {
            DialogUtils.showAppAlertDialog(
                activity, activity.getString(R.string.title_booking_success),
                activity.getString(R.string.descr_booking_success), activity.getString(R.string.action_got),
                null, false
            )

        } else {
            DialogUtils.showAppAlertDialog(
                activity,
                activity.getString(R.string.title_booking_success),
                activity.getString(R.string.descr_booking_success_un),
                activity.getString(R.string.title_enable_booking_push), null, false,
                { Router.navigate("/user/wxnotify") }
            )
        }
    }

    /**
     * Does nothing unless resolveState has cached an installed app for this id.
     */
    private fun launchGame(gameId: Int) {
        synchronized(installedApks) { installedApks[gameId] }?.let {
            AnalyticsTracker.trackDerivativeApp(
                gameId,
                context.getString(R.string.launch)
            )
            context.launchApp(it.packageName)
        }
    }

    /**
     * Stops deferred downloads, except for games the user confirmed in the dialog.
     */
    private fun cancelWifiDownloads(games: List<RecommendGame>) {
        games.filter { wifiDownloadIds.contains(it.id) && !pendingInstallIds.contains(it.id) }
                .map { GameDownloadManager.stopDownload(it.id) }
    }

    /**
     * Restarts only deferred games in DOWNLOAD or NEED_UPDATE that are not paused, without URL
     * alerts. download still shows its confirmation dialog unless downloadMode is 11. One toast
     * covers all of them.
     */
    private fun resumeWifiDownloads(games: List<RecommendGame>) {
        var open = false
        games.forEach {
            val resumable = getLocalStateById(it.id).let { state -> state == GameState.DOWNLOAD || state == GameState.NEED_UPDATE }
                    && !GameDownloadManager.isPaused(it.id)
            if (wifiDownloadIds.contains(it.id) && resumable) {
                download(it, false)
                open = true
            }
        }
        if (open) {
            AppToast.showNeutralToast(R.string.descr_wifi_download_alert)
        }
    }

    /**
     * 预约或取消预约游戏
     */
    private fun requestBooked(booking: Boolean, gameId: Int) {
        // The local subscription flag changes only after the server call succeeds. On failure
        // there is no dialog and no notification.
        GlobalDataSource.launch {
            try {
                withContext(Dispatchers.IO) {
                    GameRemoteDataSource.subscribeGame(gameId, booking, 0)
                }

                games[gameId]?.apply {
                    subscription = booking
                }
                if (booking) showReservationDialog()

                notifyStateChange(gameId, GameState.RESERVATION)
            } catch (e: Exception) {
                // 请求失败时不做处理
            }
        }
    }

    /**
     * Runs on the main thread. For what == 3, body is cast to Boolean, so any other body type
     * throws here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when {
            // body 为 true 时恢复 WiFi 下载，否则暂停
            event.what == 3 -> {
                if (event.body as Boolean) {
                    resumeWifiDownloads(games.values.toList())
                } else {
                    cancelWifiDownloads(games.values.toList())
                }
            }
        }
    }

    /**
     * Every progress event goes to the listeners. At 100 the bookkeeping is cleared and
     * installation starts. DOWNLOAD then becomes NEED_INSTALL, while other states such as
     * NEED_UPDATE are applied again unchanged.
     */
    fun onDownloadEvent(event: GameBean) {
        notifyProgress(event.gameId, event.progress)
        if (event.progress == 100) {
            games[event.gameId]?.apply {
                downloadingIds.remove(id)
                pendingInstallIds.remove(id)
                removeWifiDownload(id)
                // If the file cannot be read, installGame re-resolves the state instead of
                // installing.
                installGame(this)

                if (localState != GameState.DOWNLOAD) {
                    updateLocalState(event.gameId, localState)
                } else {
                    updateLocalState(event.gameId, GameState.NEED_INSTALL)
                }
            }
        }
    }

    /**
     * Sends the given state, which does not have to equal the stored localState; onGameAction uses
     * this to redraw buttons.
     */
    private fun notifyStateChange(id: Int, state: Int) {
        stateListeners.forEach {
            it.onStateChange(id, state)
        }
    }

    private fun notifyProgress(id: Int, progress: Int) {
        stateListeners.forEach {
            it.onUpdateProgress(id, progress)
        }
    }

    /**
     * The exception is not used. Listeners get the stored state again so the button leaves its
     * downloading look.
     */
    fun onDownloadFailed(gameId: Int, e: Exception?) {
        val game = games[gameId] ?: return
        downloadingIds.remove(gameId)
        notifyStateChange(gameId, game.localState)
    }

    /**
     * A missing or unreadable file starts a fresh state check, so a stale NEED_INSTALL corrects
     * itself instead of installing.
     */
    private fun installGame(game: RecommendGame) {
        val path = context.getApkPath(game.androidDownloadUrl)
        if (path == null || context.getAppInfoFromApk(path) == null) {
            refreshGameState(game.id)
            return
        }

        AnalyticsTracker.trackDerivativeApp(
            game.id,
            context.getString(R.string.install)
        )
        context.installApkFromPath(path)
    }

    /**
     * Checks the URL first. An empty URL, or one with no host such as "files/game.apk", stops
     * here, with a toast only when showAlert is set.
     */
    private fun download(game: RecommendGame, showAlert: Boolean) {
        if (game.androidDownloadUrl.isEmpty()) {
            if (showAlert) {
                AppToast.showNeutralToast(R.string.message_empty_download_url)
            }
            return
        }

        val uri = Uri.parse(game.androidDownloadUrl)
        if (uri.host.isNullOrEmpty()) {
            if (showAlert) {
                AppToast.showNeutralToast(R.string.message_invalid_download_url)
            }
            return
        }

        // 下载模式为 11 时直接下载，否则先弹窗确认
        if (downloadMode != 11) {
            // Without a top activity nothing starts. Confirming clears the Wi-Fi deferral and
            // marks the game as confirmed; the other choice defers it until Wi-Fi.
            val activity = AppManager.getTopActivity() ?: return
            DialogUtils.showAppAlertDialog(activity,
                activity.getString(R.string.action_download),
                activity.getString(R.string.descr_enable_data_download, game.packageSize),
                activity.getString(R.string.action_continue), activity.getString(R.string.action_download),
                onOk = {
                    removeWifiDownload(game.id)
                    pendingInstallIds.add(game.id)
                    startDownload(game)
                },
                onCancel = {
                    addWifiDownload(game.id)
                })
        } else {
            startDownload(game)
        }
    }

    /**
     * Needs the app file directory. When that is null, only a toast is shown, and neither
     * downloadingIds nor tracking is touched.
     */
    private fun startDownload(game: RecommendGame) {
        val gameBean = GameBean(
            game.androidDownloadUrl,
            game.name,
            game.id,
            game.moduleId,
            game.downRewardType
        )
        context.getAppFileDir()?.let {
            GameDownloadManager.startDownload(gameBean, it)
            downloadingIds.add(game.id)

            AnalyticsTracker.trackDerivativeApp(
                game.id,
                context.getString(R.string.download)
            )
        } ?: AppToast.showNeutralToast(R.string.error_no_sd_card)
    }
}

/**
 * 本地游戏状态，同时是状态文案的键
 */
private object GameState {
    /**
     * Local states, also used as the keys of statusTexts. UNKNOWN covers unresolved games and
     * failed checks.
     */
    const val UNKNOWN = -1
    const val STAY_TUNED = 0
    const val RESERVATION = 1
    const val DOWNLOAD = 2
    const val NEED_INSTALL = 3
    const val READY_TO_PLAY = 4
    const val NEED_UPDATE = 5
    const val STOP_SERVING = 6
}
