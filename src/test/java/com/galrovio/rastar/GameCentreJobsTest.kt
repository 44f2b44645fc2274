/*
 * Drives the game centre screen under Robolectric against the backend replacement. First a guest
 * opens the link and is sent to login. Then a signed-in user with an older copy of a game
 * installed pulls to refresh and sees it counted as an owned game that has an update. The fake
 * install goes into the shadow package manager before the screen opens. The pull is replayed as
 * raw touch events, and the refresh is started by ending the spinner's animation by hand, since no
 * frames are drawn.
 */
package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.texts
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.TimeUnit

/** The v1 game centre (/game/centre): opened as a link, its list pulled from the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class GameCentreJobsTest {
    /**
     * A getter, so every access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search for the first shown view of the given class. A leaf that doesn't match
     * gives null, and a group tries its children in order and returns the first hit.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? = if (cls.isInstance(v) && v.isShown) cls.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls) } }

    @Test
    fun gameCentreListsTheServersGamesAndAsksGuestsToLogIn() {
        Backend.ensureRunning(); Steps.freshEventBus(); DeviceHttp.install(); StorageManager.putObject("privacy_policy", 99)
        // a guest is sent to login
        open("/game/centre", "GameCentreActivity")
        // Reading nextStartedActivity takes that start off Robolectric's record, so this checks
        // the start that follows opening the link.
        assertTrue(idle { shadowOf(app).nextStartedActivity?.component?.className == LoginActivity::class.java.name })

        login("13900000950")
        // the device holds an older 星辰大陆 (game 1, version 120 on the server)
        val info = ApplicationInfo().apply { packageName = "com.example.stargame"; nonLocalizedLabel = "星辰大陆" }
        // Installed at versionCode 100, below the server's version, so the expected list counts it
        // under updates.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = info.packageName; versionCode = 100; applicationInfo = info })
        // Registers a launcher activity for the package, so a query for the package's launcher
        // intent finds it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = info.packageName; name = "Main"; applicationInfo = info } })

        val centre = open("/game/centre", "GameCentreActivity")
        // pull to refresh on the first tab
        val root = centre.window.decorView
        // The !! fails the test at once if no shown SwipeRefreshLayout is on the screen.
        val refresh = find(root, SwipeRefreshLayout::class.java)!!
        val t = SystemClock.uptimeMillis(); val x = refresh.width / 2f
        // Five events 20 ms apart at the horizontal centre: down at y 10, moves to 40, 300 and
        // 600, and up at 600, a drag of 590 px.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEachIndexed { i, (a, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, a, x, y, 0)) }
        // nothing draws frames here: end the spinner's animation as its last frame would, which starts the refresh
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it.animation != null }
        // onAnimationEnd is protected on View, so it is reached by reflection with isAccessible
        // set.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        // The message is the screen's current texts, so a failure shows what was on screen. The
        // list must hold both counters and the installed game's label.
        assertTrue(texts(root).toString(), idle(100) { texts(root).containsAll(listOf("My game: 1", "Update soon game: 1", "星辰大陆")) })
        // Once the list has arrived, the spinner must also have stopped.
        assertFalse(refresh.isRefreshing)
    }
}
