/*
 * Checks the game manager screen's row menu. Game 1 is downloaded through GameManager2 until it
 * reaches the install state, then the manager screen opens. The row's more button opens a dialog
 * whose delete-apk entry removes the downloaded file. The test then expects the row to offer
 * download again and GameManager2 to recompute the game as state 2.
 */
package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.texts
import com.galrovio.rastar.Steps.wifi
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.context.getApkPath
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.service.GameManager2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog

/** The game manager's option menu (/game/manager). A class of its own: its JVM's first test gives GameManager2 and its downloader their app context. */
@RunWith(RobolectricTestRunner::class)
class GameManagerJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Same per-test setup as the other game classes: fresh event bus, device HTTP, stored consent,
     * mounted external storage, and a wait for pending main-thread work.
     */
    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus(); DeviceHttp.install(); ShadowLog.stream = System.out; StorageManager.putObject("privacy_policy", 99); ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); idle { false } }
    @After fun signOut() = AccountManager.logout()

    @Test
    fun deleteApkRemovesTheDownloadedPackageAndTheRowOffersDownloadAgain() {
        login("13900000961"); wifi()
        val game = GameManager2.addGame(runBlocking { GameRemoteDataSource.getGameDetail(1) }.convert())
        GameManager2.startDownload(1)
        assertTrue(idle(200) { GameManager2.getGameWithState(1)?.localState == 3 })
        // getApkPath gives a path while the downloaded package for that URL is there; the null
        // check after the deletion relies on this.
        assertNotNull(app.getApkPath(game.androidDownloadUrl))
        val manager = open("/game/manager", "GameManagerActivity")
        val root = manager.window.decorView
        // The result is ignored: the wait only gives the row time to show its install label, and
        // the assert after it reports the texts on failure.
        idle(200) { app.getString(R.string.install) in texts(root) }
        assertTrue(texts(root).toString(), app.getString(R.string.install) in texts(root))
        root.findViewById<View>(R.id.game_item_more).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val deleteApk = dialog.window!!.decorView.findViewWithText(app.getString(R.string.delete_apk))
        println("DIALOG " + texts(dialog.window!!.decorView))
        deleteApk.performClick()
        assertTrue(idle(100) { app.getApkPath(game.androidDownloadUrl) == null })
        assertTrue(texts(root).toString(), idle { app.getString(R.string.label_download_game_) in texts(root) })
        // refreshGameLocalState recomputes the state, and 2 is what addGame gave the game before
        // any download.
        assertEquals(2, GameManager2.refreshGameLocalState(1)?.localState)
    }

    /**
     * Collects the views whose text contains the string, takes the first and climbs to the nearest
     * clickable ancestor, since the label itself may not take the click. No match throws from
     * first(), and reaching the root without a clickable view fails on the cast to View.
     */
    private fun View.findViewWithText(text: String): View {
        val out = ArrayList<View>(); findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        var v: View = out.first(); while (!v.isClickable) v = v.parent as View
        return v
    }
}
