/*
 * Robolectric tests of StorageManager and of the error path: a Result turned into success or into
 * a ServiceError, and the toast each exception type shows. Before each test, start hands the
 * application to ApplicationHolder and to StorageManager, because both the storage calls and the
 * toast extension run against it.
 */
package app.net.error

import android.os.Looper
import android.widget.TextView
import app.core.net.result.Result
import app.format.ApplicationHolder
import com.galrovio.common.R
import com.galrovio.common.storage.StorageManager
import com.galrovio.repository.exception.ServiceError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/** Rules of the shared layers that every job rests on: the key-value store and the error handling. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedLayersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ApplicationHolder.AppContext.init(app)
        StorageManager.init(app)
    }

    @Test
    fun storageKeepsEachValueWithItsTypeUntilRemoved() {
        StorageManager.put("privacy_policy", 3L)
        StorageManager.put("uuid", "u-1")
        StorageManager.put("show_discuss_guidance", false)
        assertEquals(3L, StorageManager.get("privacy_policy", 0L))
        assertEquals("u-1", StorageManager.get("uuid", ""))
        assertEquals(false, StorageManager.get("show_discuss_guidance", true))
        // A key that was never written returns the default that is passed in.
        assertEquals("none", StorageManager.get("plate_order", "none"))
        StorageManager.remove("uuid")
        assertFalse(StorageManager.contains("uuid"))
        // Only some types can be stored: put with a List must throw IllegalAccessException, and
        // the test fails if it returns normally.
        try {
            StorageManager.put("plate_order", listOf(1, 2)); fail("a list is no storable type")
        } catch (expected: IllegalAccessException) {
        }
    }

    @Test
    fun aFailedResultThrowsTheServerMessage() {
        // Code 2000 with SUCCESS must pass without throwing; the returned value is not checked.
        Result("ok", "SUCCESS", 2000, "").convertSuccess()
        try {
            Result(null, "FAIL", 4001, "nickname taken").convertSuccess(); fail("4001 is no success")
        } catch (e: ServiceError) {
            // The thrown error carries the server's message as its own, together with the whole
            // Result, so its code can be read back.
            assertEquals("nickname taken", e.message)
            assertEquals(4001, e.originResult.code)
        }
    }

    @Test
    fun eachFailureGetsItsMessageAndCancellationNone() {
        // Clears earlier toasts and runs the toast extension. It drains the main looper so a
        // posted toast gets shown, then reads the text of R.id.toast_msg in the toast's custom
        // view. It returns null when no toast appeared.
        fun toastOf(e: Exception): String? {
            ShadowToast.reset()
            e.toast()
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.toString()
        }
        assertEquals(app.getString(R.string.no_net), toastOf(UnknownHostException()))
        assertEquals("muted", toastOf(ServiceError("muted", Result(null, "FAIL", 4003, "muted"))))
        // A cancellation must show no toast at all.
        assertNull(toastOf(CancellationException()))
    }
}
