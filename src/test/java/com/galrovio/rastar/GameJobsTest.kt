package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.texts
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.wifi
import com.galrovio.rastar.Steps.startedInstaller
import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.context.getAppFileDir
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.SecretKeyListAdapter
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.service.UpdateService
import com.galrovio.rastar.service.UpgradeService
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** Games, downloads, app update and inline video, run as the app runs them, against the backend replacement. */
// first in its JVM (one a class): GameManager2 and the map keep the first test's app context
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class GameJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Port of the backend replacement, taken from the backend.port system property, or 8800 when
     * that is unset.
     */
    private val port = System.getProperty("backend.port", "8800")
    private val files = "http://127.0.0.1:$port/files"

    /**
     * Kept in the companion so it outlives the per-test instances JUnit creates. Each login takes
     * the next number, 13900000900, then 13900000901 and so on, so tests don't share an account.
     */
    companion object { private var phoneNo = 13900000900L }

    /**
     * idle gets a condition that never holds, so only its waiting matters here: pending
     * main-thread work runs before the test's first step.
     */
    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus(); DeviceHttp.install(); ShadowLog.stream = System.out; StorageManager.putObject("privacy_policy", 99); ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); idle { false } }

    /**
     * Logs out after every test, so the next one starts as a guest unless it logs in.
     */
    @After fun signOut() = AccountManager.logout()

    private fun shown(a: Activity) = texts(a.window.decorView)

    /**
     * One activity serves both links. The gameTypeId query narrows the second one, and the check
     * looks for the 热门游戏 text there.
     */
    @Test
    fun allGamesAndGamesOfACompose() {
        val all = open("/bbs/all/game", "AllGameListActivity")
        assertTrue(shown(all).toString(), idle { shown(all).containsAll(listOf("星辰大陆", "像素冒险")) })
        val compose = open("/bbs/all/game?gameTypeId=1", "AllGameListActivity")
        assertTrue(shown(compose).toString(), idle { "热门游戏" in shown(compose) })
    }


    /**
     * Checked three ways: the button label goes from reservation to booked, the server's
     * subscribed-game list now holds game 2, and a dialog was shown.
     */
    @Test
    fun detailPageReservesAComingGame() {
        login("${phoneNo++}")
        val detail = open("/game/detail?gameId=2", "GameDetailActivity")
        val button = detail.findViewById<TextView>(R.id.game_bt)
        assertTrue(idle { button.text.toString() == app.getString(R.string.reservation) })
        button.performClick()
        assertTrue(idle { button.text.toString() == app.getString(R.string.booked) })
        assertTrue(runBlocking { GameRemoteDataSource.getSubscribedGameList(1) }.any { it.id == 2 })
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Without a login, the same button leads to LoginActivity instead of a reservation.
     */
    @Test
    fun guestReservingIsSentToLogin() {
        val detail = open("/game/detail?gameId=2", "GameDetailActivity")
        assertTrue(idle { detail.findViewById<TextView>(R.id.game_bt).text.toString() == app.getString(R.string.reservation) })
        detail.findViewById<View>(R.id.game_bt).performClick()
        assertTrue(idle { shadowOf(app).nextStartedActivity?.component?.className == LoginActivity::class.java.name })
    }


    /**
     * The game is added straight to GameManager2 with a URL under the files path for id 99.
     * addGame gives it localState 2, and after the download attempt the test waits for 11, the
     * state its name ties to a retry.
     */
    @Test
    fun failedDownloadOffersARetry() {
        login("${phoneNo++}"); wifi()
        val game = GameManager2.addGame(RecommendGame(id = 99, name = "missing", androidDownloadUrl = "$files/game/99.apk", packageName = "com.example.missing",
            onlineState = 1, remoteStatus = 3, exclusiveType = 1))
        assertEquals(2, game.localState)
        GameManager2.startDownload(99)
        assertTrue(idle(200) { GameManager2.getGameWithState(99)?.localState == 11 })
    }

    /**
     * Reads the adapter's items rather than the views, looking for the key's content.
     */
    @Test
    fun giftKeysOfAGame() {
        login("${phoneNo++}")
        val keys = open("/game/gift?ltGameIdentity=stargame", "SecretKeysActivity")
        val list = keys.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.key_list).adapter as SecretKeyListAdapter
        assertTrue(idle { list.items.any { it.content == "STAR-NEW-2024" } })
    }

    /**
     * Subscribes to game 1 on the server first, so the page has a game of the user's to list.
     */
    @Test
    fun gameDataListsTheRolesInMyGames() {
        login("${phoneNo++}")
        runBlocking { GameRemoteDataSource.subscribeGame(1, true, 3) }
        val data = open("/game/data", "GameDataActivity")
        assertTrue(shown(data).toString(), idle { shown(data).any { it.contains("星辰大陆") } })
    }

    @Test
    fun versionPageOffersTheUpdateAndUpgradeServiceInstallsIt() {
        login("${phoneNo++}")
        // A stub setting for the backend replacement that holds only while this test runs; finally
        // clears it even when an assertion fails.
        System.setProperty("backend.stub.upgradeVersionCode", "1600")
        try {
            val version = open("/app/version", "VersionInfoActivity")
            version.findViewById<View>(R.id.check_upgrade_bt).performClick()
            assertTrue(idle { ShadowDialog.getLatestDialog()?.isShowing == true })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.download_bt).performClick()
            // The dialog's download button starts a service, which Robolectric records here rather
            // than runs.
            val svc = shadowOf(app).nextStartedService
            assertEquals(UpgradeService::class.java.name, svc.component!!.className)
            // Clears earlier activity starts, so startedInstaller can only find one made by the
            // service.
            shadowOf(app).clearNextStartedActivities()
            // The service is driven by hand with the captured intent: create, then startCommand
            // with flags 0 and start id 1.
            Robolectric.buildService(UpgradeService::class.java, svc).create().startCommand(0, 1)
            assertTrue(idle(200) { startedInstaller() != null })
        } finally { System.clearProperty("backend.stub.upgradeVersionCode") }
    }


    /**
     * On Wi-Fi the video starts by itself: the play-state view turns selected and the total time
     * reads 00:30.
     */
    @Test
    fun detailVideoCoverPlays() {
        wifi() // on mobile data the error cover stops the video and asks first
        DeviceMedia.player()
        val detail = open("/game/detail?gameId=1", "GameDetailActivity")
        assertTrue(idle(200) { "星辰大陆" in shown(detail) })
        val playState = detail.findViewById<View>(com.galrovio.video.R.id.cover_player_controller_image_view_play_state)
        assertTrue(idle { playState?.isSelected == true })
        assertTrue(idle { detail.findViewById<View>(com.galrovio.video.R.id.cover_player_controller_text_view_total_time)?.let { (it as TextView).text == "00:30" } == true })
    }

    /**
     * On mobile data the continue prompt shows. idle(50) with a condition that never holds gives
     * the video time to start wrongly before the play state is checked, and only the tap on
     * continue selects it.
     */
    @Test
    fun detailVideoOnMobileDataWaitsForContinue() {
        Steps.network(false) // mobile data
        DeviceMedia.player()
        val detail = open("/game/detail?gameId=1", "GameDetailActivity")
        val playState = detail.findViewById<View>(com.galrovio.video.R.id.cover_player_controller_image_view_play_state)
        val continuePlay = detail.findViewById<View>(com.galrovio.video.R.id.tv_continue_play)
        assertTrue(idle(200) { continuePlay.isShown })
        idle(50) { false }
        assertFalse(playState.isSelected)
        continuePlay.performClick()
        assertTrue(idle { playState.isSelected })
    }

    /**
     * Walks games through GameManager2's states, each checked by number. Game 2, not yet out, is
     * at 1 and subscribing moves it into downloading. Game 1 goes 2, 3, 4 as it is offered,
     * downloaded and installed. After the launch, the server reports the download-finish reward.
     */
    @Test
    fun aGameGoesFromReservedToLaunchedInGameManager2() {
        login("${phoneNo++}")
        val coming = GameManager2.addGame(runBlocking { GameRemoteDataSource.getGameDetail(2) }.convert())
        assertEquals(1, coming.localState) // reserve
        var ok = false
        GameManager2.subscribedGame(2, true) { ok = it }
        assertTrue(idle { ok } && GameManager2.isDownloading(2))
        val game = GameManager2.addGame(runBlocking { GameRemoteDataSource.getGameDetail(1) }.convert())
        assertEquals(2, game.localState) // download
        GameManager2.startDownload(1)
        assertTrue(idle(200) { GameManager2.getGameWithState(1)?.localState == 3 }) // install
        // the installer finishes: the package is there and the system says so
        val appInfo = ApplicationInfo().apply { packageName = game.packageName }
        // Installed at the server's versionCode and given a launcher activity, so the package
        // looks current and can be launched.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = game.packageName; versionCode = game.versionCode; applicationInfo = appInfo })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = game.packageName; name = "Main"; applicationInfo = appInfo } })
        // The PACKAGE_ADDED broadcast plays the system's notice of the install, and the test then
        // waits for state 4.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:${game.packageName}")))
        assertTrue(idle { GameManager2.findGameById(1)?.localState == 4 }) // launch
        // Clears earlier starts, so the next one read is the launch.
        shadowOf(app).clearNextStartedActivities()
        GameManager2.launchApp(1)
        val launched = shadowOf(app).nextStartedActivity
        // The launch intent may name the package directly or only through its component, so either
        // is accepted.
        assertEquals(game.packageName, launched?.`package` ?: launched?.component?.packageName)
        assertTrue(idle { runBlocking { GameRemoteDataSource.getGameDetail(1) }.downloadFinishRewardState })
    }

    /**
     * The download rate is set to 200000 bytes a second, so the 2 MB package takes about 10 s,
     * enough to tap mid-download. The first tap starts the download, and the label becomes a
     * progress text, matched by the prefix that Download_Process formats with an empty argument.
     * The second tap pauses it, shown as paused and localState 8.
     */
    @Test
    fun tappingTheButtonOfADownloadingGamePausesIt() {
        login("${phoneNo++}"); wifi()
        System.setProperty("backend.stub.downloadBytesPerSecond", "200000") // the 2 MB package takes some seconds
        try {
            val detail = open("/game/detail?gameId=1", "GameDetailActivity")
            val button = detail.findViewById<TextView>(R.id.game_bt)
            assertTrue(idle { button.text.toString() == app.getString(R.string.label_download_game_) })
            button.performClick()
            assertTrue(idle(200) { button.text.startsWith(app.getString(R.string.Download_Process, "")) })
            button.performClick()
            assertTrue(idle(200) { button.text.toString() == app.getString(R.string.paused) })
            assertEquals(8, GameManager2.getGameWithState(1)?.localState)
        } finally { System.clearProperty("backend.stub.downloadBytesPerSecond") }
    }
}
