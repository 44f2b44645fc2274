/*
 * Downloads a game from its detail page and checks that the installer is started. A new user logs
 * in on Wi-Fi and taps the game button, and the test waits for the label to read install. It then
 * looks for an install intent whose data comes from the app's file provider. Setup matches the
 * other game classes, and logging out after the test leaves the next one a guest.
 */
package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.wifi
import com.galrovio.rastar.Steps.startedInstaller
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import app.context.getAppFileDir
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.runBlocking
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The detail page's download and install. A class of its own: its JVM's first test gives GameManager2 and its downloader their app context. */
@RunWith(RobolectricTestRunner::class)
class InstallJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared across test instances; each login takes the next number, starting at 13900000950.
     */
    companion object { private var phoneNo = 13900000950L }

    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus(); DeviceHttp.install(); ShadowLog.stream = System.out; StorageManager.putObject("privacy_policy", 99); ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); idle { false } }

    @After fun signOut() = AccountManager.logout()

    @Test
    fun detailPageDownloadsTheGameAndSendsTheInstaller() {
        login("${phoneNo++}"); wifi()
        val detail = open("/game/detail?gameId=1", "GameDetailActivity")
        val button = detail.findViewById<TextView>(R.id.game_bt)
        val game = runBlocking { GameRemoteDataSource.getGameDetail(1) }.convert()
        // Waits until the button has any label, so the tap reaches a loaded page.
        assertTrue(idle { button.text.isNotEmpty() })
        // Clears earlier activity starts, so startedInstaller only finds one made after the tap.
        shadowOf(app).clearNextStartedActivities()
        button.performClick()
        // idle(200) gives the download time to finish, and the message shows the label at failure.
        assertTrue(button.text.toString(), idle(200) { button.text.toString() == app.getString(R.string.install) })
        // The installer's data URI must carry the authority made of the app's package name plus
        // .fileprovider.
        assertTrue(idle { startedInstaller()?.data?.authority == "${app.packageName}.fileprovider" })
    }
}
