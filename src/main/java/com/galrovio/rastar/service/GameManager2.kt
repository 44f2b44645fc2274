/*
 * Keeps one process-wide cache of games keyed by id, works out each game's local state, and keeps
 * the added, update, subscribed, focused and pending lists built from that cache. Remote results
 * and downloader callbacks both go through addGame or onDispatchState, which update the cached
 * instance and pass it on to the registered listeners. Event-bus messages and package broadcasts
 * trigger refreshes. register must run first. It wires the bus, the package receiver and the
 * downloader callback, and it starts loading once a token exists. release undoes that wiring.
 * userSignOut clears the per-user lists so that a later init event can reload them.
 */
package com.galrovio.rastar.service

import android.app.Application
import android.os.Build
import android.os.Looper
import android.text.format.DateUtils
import com.galrovio.common.data.IntListParcelable
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.LRUMap
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.request
import com.galrovio.common.receiver.PackageReceiver
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.CountdownHandler
import com.galrovio.common.utils.NetworkHelper
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.addFileInfo
import com.galrovio.rastar.data.model.updateInfo
import com.galrovio.rastar.data.push.Mission
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.format.ApplicationHolder.AppContext
import app.event.EventPoster as EventCenter
import app.event.MessageEvent as EventMessage
import app.context.fromHtml
import app.context.getAppInfoFromApk
import app.context.getApkPath
import app.context.getAppInfo as getInstalledPackageInfo
import app.context.installApk
import app.context.existsApk as isApkDownloaded
import app.context.launchApp as launchPackage
import app.context.uninstallApk as uninstallPackage
import app.game.download.DownloadListener as GameStateListener
import app.image.listeners.RewardToast
import lib.shared.game.report.GameReporter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Implements the downloader listener so that GameDownloader2 can report to it after register, and
 * it relays the same two callbacks to its own listener list.
 */
object GameManager2 : GameStateListener {

    /**
     * Set by initGameManager and cleared by userSignOut. The event 35 branch checks it, so init
     * runs once for each signed-in session.
     */
    private var initialized = false

    /**
     * Set at the end of register and cleared in release, so the receiver is unregistered at most
     * once for each registration.
     */
    private var receiverRegistered = false

    internal val app: Application = AppContext.get()

    /**
     * The window in seconds used by addGame to decide whether to start a countdown, and by
     * scheduleCountdown for its length.
     */
    private var onlineWindowSeconds = 600L

    /**
     * Read once, when the object is first touched. If no token exists, register skips init and
     * leaves it to the event 35 branch.
     */
    private var notLoggedIn = !AccountManager.hasToken()

    private val packageReceiver = PackageReceiver()

    /**
     *全部游戏列表
     */
    internal var allGames = LRUMap<Int, RecommendGame>(100)

    /**
     * Filled from remote list type 1 and by subscribedGame, always through setDownloadingGame.
     * startDownload reports a download remotely only for ids in this map.
     */
    internal var downloadingGames = ConcurrentHashMap<Int, RecommendGame>()

    /**
     * Filled from remote list type 2 and by addToMyFocus, always through setInstallingGame.
     */
    internal var installingGames = ConcurrentHashMap<Int, RecommendGame>()

    /**
     *添加的游戏列表
     */
    internal var addedGames = ArrayList<RecommendGame>()

    /**
     * The update list. rebuildMyGameList replaces it, and its ids are persisted by
     * saveUpgradeList, so getMyGameList callers may hold a replaced list.
     */
    private var myGameList: MutableList<RecommendGame> = ArrayList()

    /**
     * Loaded from storage by loadUpgradeList and overwritten with myGameList's ids on every save.
     */
    internal var upgradeGameIds = ArrayList<Int>()

    /**
     * Filled by markPendingDownload. Any state callback for the id removes its entry, and an event
     * 3 with body true restarts whatever remains.
     */
    internal var pendingDownloads = ConcurrentHashMap<Int, RecommendGame>()

    /**
     * One countdown per game id. onFinish removes its own entry, and release cancels all that
     * remain.
     */
    internal var countdownHandlers = ConcurrentHashMap<Int, CountdownHandler>()

    /**
     * Copy-on-write, so notifyProgress and updateNotification can iterate while listeners add or
     * remove themselves during a callback.
     */
    private val listeners = CopyOnWriteArrayList<GameStateListener>()

    /**
     * Installed cached games (state 4) that are not yet added. loadInstalledGame fills it, and
     * addInstallListToMyGame drains it.
     */
    internal val installList = arrayListOf<RecommendGame>()

    // local states of games that are downloading or downloaded
    private val downloadStates = arrayOf(9, 10, 11, 8, 3)

    // local states left out of the last group of the sorted list
    private val sortedStates = arrayOf(9, 10, 11, 4, 5, 8, 3)

    /**
     * Runs on the main thread. The branches are tested in order, so any NotifyMessage body whose
     * what is not 0, 1, 3, 2 or 35 is caught by the NotifyMessage branch before the 56, 57, 64 and
     * 59 checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: EventMessage) {
        // The body is a package name. The matched game is re-resolved and notified, dropped from
        // the update list, and its download entry is removed. The list is reloaded after 1 s. The
        // install stat is posted even when no cached game matches.
        if (event.what == 0) {
            val game = findGameByPackage(event.body as String)
            if (game != null) {
                updateNotification(game)
                removeFromMyGame(game)
                GameDownloader2.removeByUrl(game.androidDownloadUrl)
                GlobalScope.launchAfterDelay(1000L) {
                    refreshMyGameList()
                }
            }
            reportInstallStat()
        } else if (event.what == 1) {
            // Clears the stored launch time, whose key is the package name plus "launch_time", and
            // posts 66. It does this unless the re-resolved state is 4 or 5.
            val game = findGameByPackage(event.body as String)
            if (game != null) {
                updateNotification(game)
                if (game.localState != 4 && game.localState != 5) {
                    StorageManager.remove(game.packageName + "launch_time")
                    EventCenter.post(66)
                }
            }
        } else if (event.what == 3) {
            // Only a true body restarts the pending downloads. A false body is ignored.
            if (event.body as Boolean) {
                restartPendingDownloads()
            }
        } else if (event.what == 2) {
            // Retries adding scanned installed games only while a network connection exists.
            if (NetworkHelper.isNetworkConnected()) {
                addInstallListToMyGame()
            }
        } else if (event.what == 35) {
            // The init trigger for a session that started without a token, or after userSignOut
            // reset the flag.
            if (event.body as Boolean && !initialized) {
                initGameManager()
            }
        } else if (event.body is NotifyMessage) {
            // Only notification type 10 reloads the added games. Other types are ignored.
            if ((event.body as NotifyMessage).type == 10) {
                loadMyGame { }
            }
        } else if (event.what == 56) {
            // Marks the launch reward as claimed on the cached game if present, then refreshes the
            // user info either way.
            allGames[event.body as Int]?.let {
                it.launchRewardState = true
                updateNotification(it)
            }
            GlobalDataSource.refreshUserInfo()
        } else if (event.what == 57) {
            allGames[event.body as Int]?.let {
                it.downloadFinishRewardState = true
                updateNotification(it)
            }
        } else if (event.what == 64) {
            // Tears down wiring via release and also stops the network helper.
            release()
            NetworkHelper.unregister()
        } else if (event.what == 59) {
            //任务奖励通知
            val mission = event.body as Mission
            // A mission whose progress equals its total shows toast type 1 with the coin count, or
            // an empty string when coin is 0 or less. Otherwise it shows type 0 with progress and
            // total passed to a string resource and rendered as HTML.
            if (mission.progress == mission.total) {
                RewardToast.instance.show(app, 1, mission.title, if (mission.coin > 0) mission.coin.toString() else "")
            } else {
                RewardToast.instance.show(app, 0, mission.title,
                        app.getString(R.string.task_reward_text, mission.progress, mission.total).fromHtml())
            }
        }
    }

    /**
     * The fetched detail goes through addGame with cover true, so an already cached instance is
     * updated in place. The failure lambda is empty, so errors are dropped.
     */
    fun refreshGameById(gameId: Int) {
        GlobalScope.request(false, { }) {
            addGame(GameRemoteDataSource.getGameDetail(gameId).convert())
        }
    }

    /**
     * called by init method, reload all add game from storage
     */
    private fun loadUpgradeList() {
        // Falls back to an empty IntListParcelable when nothing is stored under the key.
        val parcelable = StorageManager.getParcelable("key_upgrade_list", IntListParcelable::class.java,
                IntListParcelable(ArrayList<Int>()))
        upgradeGameIds = (parcelable!! as IntListParcelable).list
    }

    /**
     * Returns the live list. rebuildMyGameList later swaps the reference, while removeFromMyGame
     * and removeByPackage mutate it in place.
     */
    fun getMyGameList(): List<RecommendGame> = myGameList

    /**
     * called when application shutdown manually
     */
    fun release() {
        // The stored flag defaults to true. On that brand's first call, the method only flips the
        // flag and leaves the bus, downloader, countdowns and receiver running. Every later call
        // performs the full teardown.
        if (Build.BRAND.contains("meizu") && StorageManager.get("key_meizu_first_boot", true)) {
            Slog.debug("ignore meizu fist boot. application exist,but activity not exist")
            StorageManager.put("key_meizu_first_boot", false)
        } else {
            EventCenter.unregister(this)
            GameDownloader2.clearListener()
            GameDownloader2.stopAll()
            for (entry in countdownHandlers.entries) {
                entry.value.cancel()
            }
            if (receiverRegistered) {
                app.unregisterReceiver(packageReceiver)
                receiverRegistered = false
            }
        }
    }

    /**
     * Replaces the cached entry with the callback's object, then forwards that stored instance, so
     * listeners and the cache share it.
     */
    override fun onDispatchProgress(game: RecommendGame) {
        allGames[game.id] = game
        notifyProgress(allGames[game.id]!!)
    }

    override fun onDispatchState(game: RecommendGame) {
        // Any state callback ends a game's pending status, whatever the state.
        if (pendingDownloads.isNotEmpty()) {
            pendingDownloads.remove(game.id)
        }
        // A callback with id -1 is matched by download URL. first() throws when nothing matches,
        // and that case is caught and yields null, so nothing is notified.
        val localGame: RecommendGame? = if (game.id == -1) {
            try {
                allGames.filter { it.value.androidDownloadUrl == game.androidDownloadUrl }.values.first()
            } catch (e: NoSuchElementException) {
                Slog.debug("allGameList filter first error:$game ")
                null
            }
        } else {
            // Otherwise it merges the downloader's file info into the cached instance. An uncached
            // id gives null and no notification.
            allGames[game.id]?.apply { addFileInfo(game) }
        }
        localGame?.apply {
            // localState is re-resolved on the cached entry before listeners hear of it. The
            // download and install stats are then posted according to how the downloader
            // classifies that state.
            val g = getGameWithState(id)!!
            updateNotification(g)
            if (GameDownloader2.isDownloading(localState)) {
                reportDownloadStat()
            }
            if (GameDownloader2.isPreState(localState)) {
                reportInstallStat()
            }
        }
    }

    /**
     * Shorthand for reloading with an ignored result.
     */
    fun refreshMyGameList() {
        refreshMyGameList { }
    }

    /**
     * rebuild the list of games to update from the added games and the stored upgrade ids
     */
    internal fun rebuildMyGameList() {
        // Order matters because distinctBy keeps the first copy. For example, added A in state 5,
        // added B whose id is stored, and current list [B, C] give [A, B, C].
        val list = ArrayList<RecommendGame>()
        list.addAll(addedGames.filter { it.localState == 5 })
        list.addAll(myGameList)
        list.addAll(addedGames.filter { upgradeGameIds.contains(it.id) })
        myGameList = list.distinctBy { it.id }.toMutableList()
        // Tracks the red dot only for a non-empty list. The save posts 44 with true.
        if (myGameList.isNotEmpty()) {
            GameReporter.trackRedDot("update")
        }
        saveUpgradeList()
    }

    /**
     * Posts 42 with true on every call. Tracking happens only while the downloader has tasks.
     */
    fun reportDownloadStat() {
        val hasDownload = isDownloadReady()
        EventCenter.post(42, true)
        if (hasDownload) {
            GameReporter.trackRedDot("download")
        }
    }

    /**
     * Posts 43 with true on every call. Tracking happens only when the downloader reports a
     * pending update.
     */
    fun reportInstallStat() {
        val hasInstall = isInstallReady()
        EventCenter.post(43, true)
        if (hasInstall) {
            GameReporter.trackRedDot("install")
        }
    }

    /**
     * Clears the lists on a main-thread coroutine.
     */
    fun userSignOut() {
        // Main.immediate runs inline when already on the main thread. allGames, upgradeGameIds and
        // the countdowns are kept. The reset flag lets event 35 re-init.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            addedGames.clear()
            myGameList.clear()
            downloadingGames.clear()
            installingGames.clear()
            pendingDownloads.clear()
            initialized = false
        }
    }

    /**
     * Each restart goes through startDownload with addTask false, which also re-adds the game.
     * Entries leave the map through onDispatchState.
     */
    private fun restartPendingDownloads() {
        if (pendingDownloads.isNotEmpty()) {
            for (entry in pendingDownloads.entries) {
                startDownload(entry.value.id)
            }
        }
    }

    /**
     * is a game where it is not updated but opened
     */
    fun isVersionRecorded(pkgName: String, versionCode: Int) = StorageManager.get(pkgName, 0) == versionCode

    /**
     * Mutates the cached entry's localState and returns it. It returns null for an uncached id.
     */
    fun getGameWithState(gameId: Int): RecommendGame? {
        return allGames[gameId]?.apply {
            localState = resolveLocalState(this)
        }
    }

    /**
     * refresh local game data,and get data from remote
     */
    fun refreshFocusedGameList(result: (Boolean) -> Unit) {
        // Forwards to the list-type 2 load, passing the result through.
        loadFocusedGameList { result(it) }
    }

    /**
     * The downloader listener is set before init, so callbacks triggered by loading reach
     * onDispatchState.
     */
    fun register() {
        EventCenter.register(this)
        app.registerReceiver(packageReceiver, PackageReceiver.createIntentFilter())
        GameDownloader2.setStateListener(this)
        if (!notLoggedIn) {
            initGameManager()
        }
        receiverRegistered = true
    }

    /**
     * method to initialize GameManager
     */
    fun initGameManager() {
        // Stored upgrade ids load synchronously first, so the later rebuildMyGameList sees them.
        // The three remote loads run independently. The idle handler returns false, so the
        // installed scan runs once when this thread's queue goes idle, which requires a Looper on
        // the calling thread. initialized is set before any load finishes.
        loadLocalData()
        loadMyGame { }
        loadSubscriptionGameList { }
        loadFocusedGameList { }
        Looper.myQueue().addIdleHandler {
            loadInstalledGame()
            false
        }
        initialized = true
    }

    /**
     * Only states 9 and 8 get file info attached by the downloader. Every other state returns the
     * same object.
     */
    private fun resolveGameFile(recommendGame: RecommendGame) =
            if (recommendGame.localState == 9 || recommendGame.localState == 8) {
                GameDownloader2.withFileInfo(recommendGame)
            } else {
                recommendGame
            }

    /**
     * remove game from game list
     */
    private fun removeFromMyGame(game: RecommendGame) {
        // Removes the first entry with the same id, saves (posting 44), and deletes the version
        // record stored under the package name. resolveLocalState calls this, so resolving a state
        // can shrink the list.
        val index = myGameList.indexOfFirst { it.id == game.id }
        if (index >= 0) {
            myGameList.removeAt(index)
            saveUpgradeList()
            StorageManager.remove(game.packageName)
        }
    }

    fun hasUpgradeGame() = myGameList.isNotEmpty()

    /**
     * reload local game data
     */
    fun loadLocalData() {
        // Reads stored state and posts both stats, with no remote calls.
        loadUpgradeList()
        reportDownloadStat()
        reportInstallStat()
    }

    /**
     * scan system install game, at most once a day
     */
    fun loadInstalledGame() {
        // The stored time defaults to now, so the first run ever sees equal values and scans.
        // After that, it scans only if the stored time is not today. For example, a time stored
        // yesterday triggers a scan. The time is saved only after the scan coroutine runs.
        val current = System.currentTimeMillis()
        val value = StorageManager.get("key_scan_state", current)
        if (!DateUtils.isToday(value) || current == value) {
            GlobalScope.launch(Dispatchers.Main) {
                allGames.values.filter { resolveLocalState(it) == 4 }.forEach {
                    if (!isInAddedGames(it)) {
                        installList.add(it)
                    }
                }
                StorageManager.put("key_scan_state", System.currentTimeMillis())
                addInstallListToMyGame()
            }
        }
    }

    fun uninstallGame(gameId: Int) {
        // Removes the download entry right after requesting the uninstall, without waiting for the
        // package event.
        allGames[gameId]?.let {
            app.uninstallPackage(it.packageName)
            GameDownloader2.removeByUrl(it.androidDownloadUrl)
        }
    }

    /**
     * With checkAdded false, an already added game is appended to addedGames again.
     * rebuildMyGameList dedups its own list by id but not addedGames.
     */
    fun addToMyRepository(game: RecommendGame, checkAdded: Boolean) {
        if (isInAddedGames(game) && checkAdded) {
            Slog.debug("this game had add my game list")
            return
        }
        GlobalDataSource.request(false, { }) {
            GameRemoteDataSource.subscribeGame(game.id, true, 3)
            setMyGame(true, game)
        }
    }

    /**
     * A snapshot copy, keeping onlineState 1 only.
     */
    fun getOnlineDownloadingGames(): List<RecommendGame> {
        return downloadingGames.values.toList().filter { it.onlineState == 1 }
    }

    /**
     * A linear scan of cached values, then the added games. It returns the first match and does
     * not re-resolve state.
     */
    fun findGameById(id: Int): RecommendGame? {
        allGames.forEach {
            if (it.value.id == id) {
                return it.value
            }
        }
        return addedGames.firstOrNull { it.id == id }
    }

    fun getOnlineInstallingGames(): List<RecommendGame> {
        return installingGames.values.toList().filter { it.onlineState == 1 }
    }

    fun isDownloading(gameId: Int) = downloadingGames.containsKey(gameId)

    /**
     * added games, grouped by installed, downloading and the rest
     */
    fun getSortedAddedGames(): List<RecommendGame> {
        val list = ArrayList<RecommendGame>()
        // && binds tighter than ||. The method keeps onlineState 1, plus onlineState 0 games only
        // when their state is 4.
        list.addAll(addedGames.filter { it.onlineState == 1 || it.onlineState == 0 && it.localState == 4 })
        val result = ArrayList<RecommendGame>()
        // The three groups are disjoint and cover every state. sortedStates is {4, 5} plus
        // downloadStates, so each kept game appears once. For example, states 9, 2 and 4 come out
        // as 4, 9, 2.
        result.addAll(list.filter { it.localState == 4 || it.localState == 5 }.sortedByDescending { it.onlineTime })
        result.addAll(list.filter { downloadStates.contains(it.localState) }.sortedByDescending { it.onlineTime })
        result.addAll(list.filter { !sortedStates.contains(it.localState) }.sortedByDescending { it.onlineTime })
        return result
    }

    private fun scheduleCountdown(game: RecommendGame) {
        // Length is window plus 10 s: 600 × 1000 + 10000 = 610000 ms, ticking each second. On
        // finish, it drops itself and refetches the game, updating the cached entry.
        val countdown = CountdownHandler(onlineWindowSeconds * 1000L + 10000L, 1000L)
        countdown.setListener(object : CountdownHandler.TickListener {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                countdownHandlers.remove(game.id)
                refreshGameById(game.id)
            }
        })
        countdown.start()
        countdownHandlers[game.id] = countdown
    }

    fun isDownloadReady() = GameDownloader2.hasTasks()

    /**
     * update game local state from device
     */
    fun refreshGameLocalState(gameId: Int): RecommendGame? {
        // The map entry is replaced by resolveGameFile's result, so for states 9 and 8 the
        // downloader's returned object becomes the cached one.
        val game = allGames[gameId] ?: return null
        game.localState = resolveLocalState(game)
        allGames[game.id] = resolveGameFile(game)
        return allGames[game.id]
    }

    fun cancelDownload(gameId: Int) {
        allGames[gameId]?.let {
            GameDownloader2.cancel(it)
        }
    }

    fun removeDownload(gameId: Int) {
        // A finished download has left the downloader's map, so its URL comes from the game.
        (GameDownloader2.findUrlById(gameId) ?: allGames[gameId]?.androidDownloadUrl)?.let { GameDownloader2.removeByUrl(it) }
        // Only logs. The removal above is attempted whichever source supplied the URL.
        if (!allGames.containsKey(gameId)) {
            Slog.debug("allgame list not contains game $gameId")
        }
    }

    /**
     * addedGames is cleared only after the fetch succeeds. On failure, it keeps its old contents
     * and the callback gets false. Each game is stored as the instance returned by addGame.
     */
    fun loadMyGame(result: (Boolean) -> Unit) {
        GlobalScope.request(false, { result(false) }) {
            val games = GameRemoteDataSource.getSubscribedGameList(3)
            addedGames.clear()
            games.forEach { addedGames.add(addGame(it)) }
            rebuildMyGameList()
            result(true)
        }
    }

    fun refreshMyGameList(result: (Boolean) -> Unit) {
        loadMyGame { result(it) }
    }

    fun refreshSubscriptionGameList(result: (Boolean) -> Unit) {
        loadSubscriptionGameList { result(it) }
    }

    /**
     * First cached game with the package wins. Its localState is re-resolved in place, with the
     * side effects of resolveLocalState.
     */
    private fun findGameByPackage(packageName: String): RecommendGame? {
        allGames.forEach {
            if (it.value.packageName == packageName) {
                it.value.localState = resolveLocalState(it.value)
                return it.value
            }
        }
        return null
    }

    /**
     * check the certain game that it was added to my list
     */
    fun isInAddedGames(game: RecommendGame): Boolean {
        // Compares by id, building a fresh id list on each call.
        return game.id in addedGames.map { it.id }
    }

    fun isInstalling(gameId: Int) = installingGames.containsKey(gameId)

    fun isInstallReady() = GameDownloader2.hasPendingUpdate()

    /**
     * map the downloader status of the game file to a local state
     */
    private fun computeDownloadState(game: RecommendGame): Int {
        // Maps downloader status to local state. For example, status 4 gives 8. Status 1 gives 3
        // only when a non-empty URL's APK exists locally, otherwise 2. Any unknown status gives
        // -1.
        return when (GameDownloader2.getStatusByUrl(game.androidDownloadUrl)) {
            1 -> if (game.androidDownloadUrl.isNotEmpty() && app.isApkDownloaded(game.androidDownloadUrl)) 3 else 2
            2 -> 9
            3 -> 2
            4 -> 8
            5 -> 10
            6 -> 11
            else -> -1
        }
    }

    fun installGame(gameId: Int) {
        allGames[gameId]?.let {
            // The install proceeds only if a path exists and the APK parses. Both failure paths
            // toast, log and remove the download entry by URL.
            val path = app.getApkPath(it.androidDownloadUrl)
            if (path != null && app.getAppInfoFromApk(path) != null) {
                GameReporter.trackGameAction(it.id, app.getString(R.string.install))
                try {
                    app.installApk(File(path))
                } catch (e: Exception) {
                    AppToast.showFailToast(R.string.game_file_not_exit)
                    Slog.error("install failure url " + it.androidDownloadUrl)
                    GameDownloader2.removeByUrl(it.androidDownloadUrl)
                }
            } else {
                AppToast.showFailToast(R.string.game_file_not_exit)
                Slog.error("file not exit ,install failure url " + it.androidDownloadUrl)
                GameDownloader2.removeByUrl(it.androidDownloadUrl)
            }
        }
    }

    /**
     * resolve a certain game local state
     */
    fun resolveLocalState(game: RecommendGame): Int {
        // For example, remote status 3, installed version 10, game version 12, no stored record,
        // and downloader status 2 give 9.
        val localInfo = app.getInstalledPackageInfo(game.packageName)
        var state = -1
        // onlineState 0 returns 7 when not installed. When installed, it falls through to the
        // final 4.
        if (game.onlineState == 0) {
            if (localInfo == null) {
                return 7
            }
        } else {
            when (game.remoteStatus) {
                0 -> return 12
                1 -> return 0
                // Status 2 gives 2 only when onlineTime is positive and already reached, otherwise
                // 1.
                2 -> return if (game.onlineTime > 0L && game.onlineTime <= System.currentTimeMillis()) 2 else 1
                3 -> {
                    // An installed version at or above the game's version returns 4 and also
                    // removes the game from the update list. A stored record for this version also
                    // returns 4.
                    if (localInfo != null) {
                        if (localInfo.versionCode >= game.versionCode) {
                            removeFromMyGame(game)
                            return 4
                        }
                        if (isVersionRecorded(game.packageName, game.versionCode)) {
                            return 4
                        }
                        state = computeDownloadState(game)
                        // A downloader state other than 2 or -1 wins. Otherwise the
                        // installed-but-older case ends as 5.
                        if (state != 2 && state != -1) {
                            return state
                        }
                    } else {
                        // Not installed and not downloaded returns the downloader state. A
                        // downloaded APK that is unreadable, not newer, or whose version is
                        // recorded gives 3, otherwise 5.
                        if (!app.isApkDownloaded(game.androidDownloadUrl)) {
                            return computeDownloadState(game)
                        }
                        val path = app.getApkPath(game.androidDownloadUrl)!!
                        val apkInfo = app.getAppInfoFromApk(path)
                        if (apkInfo == null || apkInfo.versionCode >= game.versionCode
                                || isVersionRecorded(game.packageName, game.versionCode)) {
                            return 3
                        }
                    }
                    return 5
                }
                // Status 4 gives 6 when not installed. When installed, the when ends and the final
                // return gives 4.
                4 -> if (localInfo == null) {
                    return 6
                }
                else -> {
                    // Unknown statuses log and return -1, since state was never reassigned on this
                    // path.
                    Slog.error("game state :unknown!! $game $localInfo")
                    return state
                }
            }
        }
        return 4
    }

    fun launchApp(gameId: Int) {
        allGames[gameId]?.let { game ->
            if (game.downloadFinishReward.isNotEmpty() && !game.downloadFinishRewardState) {
                GlobalDataSource.request(false, { }) {
                    GameRemoteDataSource.getDownloadReward(game.id, 0)
                }
            } else {
                GlobalScope.request(false, { updateNotification(game) }) {
                    GameRemoteDataSource.reportDownloadMission(game.id)
                }
            }
            app.launchPackage(game.packageName)
            // Stores the launch time under package name plus "launch_time", the same key the event
            // 1 branch removes.
            StorageManager.put(String.format("%s%s", game.packageName, "launch_time"), System.currentTimeMillis())
            EventCenter.post(66)
            GameReporter.trackGameAction(game.id, app.getString(R.string.launch))
        }
    }

    /**
     * Always notifies listeners, whether adding or removing.
     */
    fun setInstallingGame(target: Boolean, recommendGame: RecommendGame) {
        if (target) {
            installingGames[recommendGame.id] = recommendGame
        } else {
            installingGames.remove(recommendGame.id)
        }
        updateNotification(recommendGame)
    }

    /**
     * Routes through onDispatchState, so listeners get a re-resolved state. Then it posts 46.
     */
    internal fun setDownloadingGame(target: Boolean, recommendGame: RecommendGame) {
        if (target) {
            downloadingGames[recommendGame.id] = recommendGame
        } else {
            downloadingGames.remove(recommendGame.id)
        }
        onDispatchState(recommendGame)
        EventCenter.post(46)
    }

    /**
     * whether the game gives a reward when its download finishes
     */
    fun hasDownloadReward(gameId: Int): Boolean {
        // Reward type must be 1 to 3 inclusive and the reward text non-empty. Uncached ids give
        // false.
        val game = allGames[gameId] ?: return false
        return game.downRewardType in 1..3 && game.downloadFinishReward.isNotEmpty()
    }

    fun removeListener(listener: GameStateListener) {
        listeners.remove(listener)
    }

    /**
     * method to put a certain game
     */
    fun addGame(game: RecommendGame, cover: Boolean = true): RecommendGame {
        // A new id is resolved, stored with file info, and given a countdown when its online time
        // (status 2) or subscribe time (status 0) lies in the next 600 s. For example, now +
        // 300000 ms schedules one and now + 700000 ms does not. Existing ids are never
        // re-resolved. cover merges the new data into the cached instance, otherwise the cached
        // one returns unchanged.
        return if (!allGames.containsKey(game.id)) {
            game.localState = resolveLocalState(game)
            allGames[game.id] = resolveGameFile(game)
            if (game.onlineState == 1) {
                if (game.remoteStatus == 2 && game.onlineTime > System.currentTimeMillis()
                        && game.onlineTime <= System.currentTimeMillis() + onlineWindowSeconds * 1000L) {
                    scheduleCountdown(game)
                } else if (game.remoteStatus == 0 && game.subscribeTime > System.currentTimeMillis()
                        && game.subscribeTime <= System.currentTimeMillis() + onlineWindowSeconds * 1000L) {
                    scheduleCountdown(game)
                }
            }
            allGames[game.id]!!
        } else if (cover) {
            val resolved = resolveGameFile(game)
            allGames[game.id]!!.updateInfo(resolved)
        } else {
            allGames[game.id]!!
        }
    }

    private fun notifyProgress(newGame: RecommendGame) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onDispatchProgress(newGame)
        }
    }

    /**
     * Each game goes through setDownloadingGame(true), so every item notifies listeners and posts
     * 46. A failure leaves the map unchanged.
     */
    private fun loadSubscriptionGameList(result: (Boolean) -> Unit) {
        GlobalScope.request(false, { result(false) }) {
            GameRemoteDataSource.getSubscribedGameList(1).forEach { setDownloadingGame(true, addGame(it)) }
            result(true)
        }
    }

    /**
     * Cancels by id, while cancelDownload passes the whole game.
     */
    fun pauseDownload(gameId: Int) {
        allGames[gameId]?.let {
            GameDownloader2.cancelById(it.id)
        }
    }

    private fun updateNotification(result: RecommendGame) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onDispatchState(result)
        }
    }

    /**
     * Delegates to clearAll, not to the downloader's stopAll, which release uses.
     */
    fun stopAll() {
        GameDownloader2.clearAll()
    }

    /**
     * record the installed version of a package and drop it from the update list
     */
    fun removeByPackage(pkgName: String, versionCode: Int) {
        // The break matters: removing inside a for-each over an ArrayList would throw
        // ConcurrentModificationException on the next step. Only the first match is removed.
        for (game in myGameList) {
            if (game.packageName == pkgName) {
                myGameList.remove(game)
                break
            }
        }
        // Saves without posting 44, then stores the version code that isVersionRecorded compares
        // against.
        saveUpgradeList(false)
        StorageManager.put(pkgName, versionCode)
        val newGame = findGameByPackage(pkgName)
        if (newGame != null) {
            // Copies the freshly resolved state onto the added entry with the same id, which may
            // be a different instance. Posts 48 in every case.
            addedGames.firstOrNull { it.id == newGame.id }?.apply {
                localState = newGame.localState
            }
        }
        EventCenter.post(48)
    }

    private fun saveUpgradeList(notify: Boolean = true) {
        // A fresh copy of the ids, so upgradeGameIds never aliases myGameList.
        upgradeGameIds = ArrayList(myGameList.map { it.id })
        StorageManager.put("key_upgrade_list", IntListParcelable(upgradeGameIds))
        if (notify) {
            EventCenter.post(44, true)
        }
    }

    /**
     * Each game goes through setInstallingGame(true), notifying listeners per item.
     */
    private fun loadFocusedGameList(result: (Boolean) -> Unit) {
        GlobalScope.request(false, { result(false) }) {
            GameRemoteDataSource.getSubscribedGameList(2).forEach { setInstallingGame(true, addGame(it)) }
            result(true)
        }
    }

    fun subscribedGame(gameId: Int, subscribe: Boolean, success: (Boolean) -> Unit) {
        // Subscribes remotely with type 1, then toggles the game in the downloading map if cached.
        // success(true) is called even for uncached ids.
        GlobalDataSource.request(false, { success(false) }) {
            GameRemoteDataSource.subscribeGame(gameId, subscribe, 1)
            allGames[gameId]?.let { setDownloadingGame(subscribe, it) }
            success(true)
        }
    }

    fun setMyGame(added: Boolean, game: RecommendGame) {
        // Removal goes through the list's equality on RecommendGame. Posts 45 with the flag, then
        // rebuilds the update list.
        if (added) {
            addedGames.add(game)
        } else {
            addedGames.remove(game)
        }
        EventCenter.post(45, added)
        rebuildMyGameList()
    }

    fun addToMyFocus(gameId: Int, success: () -> Unit) {
        addToMyFocus(gameId, true, success)
    }

    fun addToMyFocus(gameId: Int, focus: Boolean, success: () -> Unit) {
        // Type 2 subscription. A failure calls nothing, so success runs only after the remote call
        // returns.
        GlobalDataSource.request(false, { }) {
            GameRemoteDataSource.subscribeGame(gameId, focus, 2)
            allGames[gameId]?.let { setInstallingGame(focus, it) }
            success()
        }
    }

    fun addListener(listener: GameStateListener) {
        // Ignores duplicates, so a listener gets each callback once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun addInstallListToMyGame() {
        if (installList.isNotEmpty()) {
            // Runs on main. Each game is added with the duplicate check, then the list is cleared
            // after all requests have been launched.
            GlobalScope.launch(Dispatchers.Main) {
                installList.forEach { addToMyRepository(it, true) }
                installList.clear()
            }
        }
    }

    /**
     * mark a game that ready to download
     */
    fun markPendingDownload(gameId: Int) {
        // Only marks and adds the game. The download itself starts later, from
        // restartPendingDownloads.
        allGames[gameId]?.let {
            pendingDownloads[gameId] = it
            addToMyRepository(it, true)
        }
    }

    fun startDownload(gameId: Int, addTask: Boolean = false) {
        allGames[gameId]?.let {
            // An empty URL stops here: no download, report or add happens.
            if (it.androidDownloadUrl.isEmpty()) {
                Slog.debug("game download url empty,onlineState " + it.onlineState + " state "
                        + it.remoteStatus + "  ")
                return
            }
            GameDownloader2.start(it, addTask)
            GameReporter.trackGameAction(it.id, app.getString(R.string.download))
            // Reports the download only for games in downloadingGames. If the report fails, the
            // game is refetched unless addTask is set.
            if (downloadingGames.containsKey(gameId)) {
                GlobalScope.request(false, { if (!addTask) refreshGameById(gameId) }) {
                    GameRemoteDataSource.reportGameDownload(gameId)
                }
            }
            addToMyRepository(it, true)
        }
    }
}
