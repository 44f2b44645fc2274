package com.galrovio.rastar

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.download.DownloadBean
import com.galrovio.common.network.DownloadListener
import com.galrovio.common.network.FileDownloader
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.startedInstaller
import com.galrovio.rastar.service.UpdateService
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.dialog.UpgradeActivity
import com.galrovio.common.router.Router
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** App update and the shell's upgrade dialog: found as the app starts, offered on Home, downloaded and installed from /app/upgrade by UpdateService. */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {
    companion object {
        // before the app starts: the backend replacement offers version code 1600 (the app is 1525)
        @JvmStatic @BeforeClass fun offer() { Backend.ensureRunning(); System.setProperty("backend.stub.upgradeVersionCode", "1600") }
        @JvmStatic @AfterClass fun done() { System.clearProperty("backend.stub.upgradeVersionCode") }
    }

    @Test
    fun homeOffersTheVersionFoundAtStartAndTheUpgradePageInstallsIt() {
        val app = RuntimeEnvironment.getApplication()
        DeviceHttp.install(); ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        StorageManager.putObject("privacy_policy", 99)
        idle(1)  // the main thread's first idle, where the app registers its downloaders, comes before any answer on a device
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(idle(100) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.version)?.text?.isNotEmpty() == true })
        ShadowDialog.getLatestDialog().dismiss()

        login("13900000990")
        // okdownload 1.0.7 can end this 3-block download in ERROR under CPU load, a race of the library: a block's thread
        // closes its part before the sync thread has counted its last bytes ("The current offset on block-info isn't update
        // correct"). UpdateService then stops and a user opens the upgrade page again and taps its button; so does this test,
        // after that error alone and at most 3 times, so a download that fails otherwise still fails here.
        var raced = 0
        var installer: Intent? = null
        FileDownloader.instance.addListener(object : DownloadListener {
            override fun onDownloadProgress(downloadBean: DownloadBean, progress: Int) {}
            override fun onDownloadComplete(downloadBean: DownloadBean) {}
            override fun onDownloadError(downloadBean: DownloadBean, exception: Exception?) { if (exception?.message?.startsWith("The current offset on block-info") == true) raced++ }
        })
        while (installer == null && raced < 3) {
            val tries = raced
            val upgrade = open("/app/upgrade", "UpgradeActivity")
            shadowOf(app).clearNextStartedActivities()
            upgrade.findViewById<View>(R.id.download_bt).performClick()
            shadowOf(app).nextStartedService?.let { svc ->  // none when a package downloaded before installs at once
                assertEquals(UpdateService::class.java.name, svc.component!!.className)
                Robolectric.buildService(UpdateService::class.java, svc).create().startCommand(0, 1)
            }
            assertTrue("installer", idle(200) { startedInstaller()?.also { installer = it } != null || raced > tries })
        }
        assertTrue(installer != null)
    }

    @Test
    fun aClosedUpgradePageHearsNoMoreOfTheDownload() {
        val app = RuntimeEnvironment.getApplication()
        DeviceHttp.install(); ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        StorageManager.putObject("privacy_policy", 99)
        idle(1)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        login("13900000991")
        assertTrue(idle(100) { GlobalDataSource.upgrade.value != null })
        Router.navigate("/app/upgrade")
        val closed = Robolectric.buildActivity(UpgradeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val closedButton = closed.get().findViewById<TextView>(R.id.download_bt)
        val shown = closedButton.text.toString()
        closed.pause().stop().destroy()
        var ended = false
        FileDownloader.instance.addListener(object : DownloadListener {
            override fun onDownloadProgress(downloadBean: DownloadBean, progress: Int) {}
            override fun onDownloadComplete(downloadBean: DownloadBean) { ended = true }
            override fun onDownloadError(downloadBean: DownloadBean, exception: Exception?) { ended = true }
        })
        open("/app/upgrade", "UpgradeActivity").findViewById<View>(R.id.download_bt).performClick()
        Robolectric.buildService(UpdateService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(idle(200) { ended })
        assertEquals(shown, closedButton.text.toString())
    }
}
