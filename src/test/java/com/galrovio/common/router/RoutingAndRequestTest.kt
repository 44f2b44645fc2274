/*
 * Robolectric tests of Router, of the API client's common request headers, and of ThemeManager's
 * day and night styles, run against the backend that Backend.ensureRunning starts before each
 * test. Navigation is judged by the shadow application's queue of started activities. Headers are
 * judged by the request the OkHttp client actually sent, not by one built in the test.
 */
package com.galrovio.common.router

import android.app.Activity
import android.os.Looper
import app.api.ApiClient
import app.route.activity.ThemeManager
import com.galrovio.rastar.Backend
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity
import com.galrovio.repository.network.HttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/** Rules of the layers under every job: routing by path, the common request headers, day/night themes. */
@RunWith(RobolectricTestRunner::class)
class RoutingAndRequestTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = Backend.ensureRunning()

    /**
     * Polls up to 40 times, each round advancing the main looper 50 ms and sleeping 25 ms, which
     * gives asynchronous navigation about 3 seconds to start an activity. It returns the first
     * started class name, or null when none started.
     */
    private fun startedAfter(navigate: () -> Unit): String? {
        navigate()
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { return it.component!!.className }
            Thread.sleep(25)
        }
        return null
    }

    @Test
    fun aTablePathOpensItsActivityAndAnUnknownOneNothing() {
        assertEquals(LoginActivity::class.java.name, startedAfter { Router.navigate("/account/login") })
        // An unknown path must start nothing, so this call runs all 40 rounds.
        assertNull(startedAfter { Router.navigate("/account/nowhere") })
    }

    @Test
    fun everyRequestCarriesTheCommonHeadersSignedOverDeviceAndTimestamp() {
        val client = HttpClient.apiCreator as ApiClient
        // use closes the response; only its request is kept, which is the request as sent, with
        // the headers the client's interceptors added.
        val sent = client.request.newCall(Request.Builder().url(client.baseUrl + "config/switch").build())
            .execute().use { it.request }
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        val device = sent.header("device")!!
        val timestamp = sent.header("timestamp")!!
        assertEquals(client.deviceInfo, device)
        assertEquals(info.versionName, sent.header("version"))
        assertEquals("${info.longVersionCode}", sent.header("versionCode"))
        assertEquals("app", sent.header("clientType"))
        // The sign must be the lowercase hex MD5 of the device string followed by the timestamp.
        // BigInteger drops leading zero digits, and %032x pads them back to 32.
        val md5 = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest((device + timestamp).toByteArray())))
        assertEquals(md5, sent.header("sign"))
        // No user is signed in during this test, so the request must carry no token header.
        assertNull(sent.header("token"))
    }

    @Test
    fun nightModeGivesTheBlackThemesAndDayTheWhiteOnesFromTheNextActivity() {
        fun themeOf(a: Activity) = shadowOf(a).callGetThemeResId()
        fun privacyTheme() = themeOf(Robolectric.buildActivity(PrivacyPolicyActivity::class.java).create().get())
        // A plain Activity gets a theme here only through applyToActivity, so this checks the
        // style ThemeManager picks rather than one from the manifest.
        fun plainTheme() = themeOf(Robolectric.buildActivity(Activity::class.java).get().also { ThemeManager.applyToActivity(it) })
        assertEquals(R.style.WhitePrivacyPolicyActivityStyle, privacyTheme())
        assertEquals(R.style.WhiteAppTheme, plainTheme())
        // A qualifier change affects only activities built afterwards, which is why both helpers
        // build a fresh activity on each call.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(true, ThemeManager.isNightMode())
        assertEquals(R.style.BlackPrivacyPolicyActivityStyle, privacyTheme())
        assertEquals(R.style.BlackAppTheme, plainTheme())
    }
}
