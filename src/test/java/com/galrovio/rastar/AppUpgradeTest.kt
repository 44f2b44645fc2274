package com.galrovio.rastar

import android.os.Looper
import android.widget.TextView
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.ui.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The app checks for a newer version as it starts, and Home offers it (issue 6, the shell's upgrade dialog). */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {
    companion object {
        // before the app starts: the backend replacement offers version code 1600 (the app is 1525)
        @JvmStatic @BeforeClass fun offer() { Backend.ensureRunning(); System.setProperty("backend.stub.upgradeVersionCode", "1600") }
        @JvmStatic @AfterClass fun done() { System.clearProperty("backend.stub.upgradeVersionCode") }
    }

    @Test
    fun homeOffersTheNewVersionFoundAtStart() {
        StorageManager.putObject("privacy_policy", 99)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        var version: String? = null
        repeat(100) {
            if (version == null) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(30)
                version = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.version)?.text?.toString()
            }
        }
        assertTrue(version.toString(), version?.isNotEmpty() == true)
    }
}
