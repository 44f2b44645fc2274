/*
 * Drives the app's first start under Robolectric, as a user meets it. The activity named by the
 * package's launch intent is built, and the test waits for it to start the privacy policy screen,
 * which it then builds itself, because Robolectric only records started activities. Before each
 * test, firstRun clears the shared event bus and the stored settings. next() is the test's clock:
 * it idles the main looper and sleeps in turns while checking for the next started activity. Each
 * test then taps agree or disagree and checks the outcome.
 */
package com.galrovio.rastar

import android.app.Activity
import android.os.Looper
import android.os.Process
import android.widget.TextView
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

/** The start as a user meets it: the launcher, then the privacy screen on a first run. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter rather than a stored value, because Robolectric makes a new application for each
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstRun() {
        Backend.ensureRunning()
        Steps.freshEventBus()
        StorageManager.remove(null) // the store outlives a test's app in one JVM: start as a new install
    }

    /** Idles the main looper while the app's timers and network calls run; returns the next screen. */
    private fun next(seconds: Int = 5): Class<*>? {
        // Each tick is 50 ms, so the default of 5 seconds gives 100 ticks. Idling advances the
        // main thread's scheduled work, and the real sleep lets background network threads finish.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            // The return leaves next itself, because repeat is inline. The first recorded start
            // ends the wait; when the ticks run out, the result is null.
            shadowOf(app).nextStartedActivity?.let { return Class.forName(it.component!!.className) }
        }
        return null
    }

    private fun privacyScreen(): Activity {
        // Finds the launcher activity from the manifest instead of naming it; the !! fails the
        // test if no launcher is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        assertEquals(PrivacyPolicyActivity::class.java, next())
        // Built without an intent, since the recorded start only names the screen.
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // About two seconds of looper time, for the policy text to load.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        return privacy
    }

    @Test
    fun firstRunAgreeingStoresTheVersionAndOpensHome() {
        val privacy = privacyScreen()
        assertTrue(privacy.findViewById<TextView>(R.id.content_view).text.isNotBlank())
        privacy.findViewById<TextView>(R.id.agree).performClick()
        assertEquals(HomeActivity::class.java, next(1))
        // A stored value of 1 or more means the agreed version was saved; 0 means nothing was
        // stored.
        assertTrue(StorageManager.get("privacy_policy", 0L) >= 1L)
        assertTrue(PrivacyPolicyActivity.isPolicyAgreed())
    }

    @Test
    fun disagreeingClosesTheApp() {
        val privacy = privacyScreen()
        privacy.findViewById<TextView>(R.id.disagree).performClick()
        assertTrue(privacy.isFinishing)
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
