/*
 * Checks the rating list screen, opened through an in-app path with a plate id. A logged-in user
 * sees that plate's five posts in order, a like event on the event bus changes the listed item in
 * place, and a guest is turned away to login. Before each test the backend is ensured, the event
 * bus replaced, all activities finished and privacy_policy stored; each test ends with a logout.
 */
package com.galrovio.rastar

import com.galrovio.rastar.Steps.idle
import com.galrovio.rastar.Steps.login
import com.galrovio.rastar.Steps.open
import com.galrovio.rastar.Steps.texts
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import app.event.EventPoster
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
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
import java.net.URL
import java.util.concurrent.TimeUnit

/** The rating list (/bbs/rating/list): only a server link reaches it; opened as the app opens a link, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class RatingListTest {
    /**
     * A getter, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Finishing every activity first keeps screens from an earlier test from being the top
     * activity when a link is opened.
     */
    @Before fun setup() { Backend.ensureRunning(); Steps.freshEventBus(); AppManager.finishAll(); StorageManager.putObject("privacy_policy", 99) }
    @After fun signOut() = AccountManager.logout()

    /**
     * Polls started activities on the application's shadow until one's class name ends with cls.
     * Non-matching starts are consumed and dropped, and null is returned if none turns up in time.
     */
    private fun started(cls: String): Intent? { var i: Intent? = null; idle { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className?.endsWith(cls) == true }?.also { i = it } != null }; return i }

    @Test
    fun linkShowsThePlatesPosts() {
        login("13900000811")
        val list = open("/bbs/rating/list?moduleId=1", "RatingListActivity")
        val adapter = list.findViewById<RecyclerView>(R.id.rating_list).adapter as ThreadItemAdapter
        // Exactly five items are waited for before titles are compared.
        assertTrue(idle { adapter.getItems().size == 5 })
        assertEquals(listOf("阵营PK：火焰还是冰霜", "", "村民PK：战力对决", "新手开荒全攻略", "红蓝之争：谁是最强公会"), adapter.getItems().map { it.title }) // plate 1's PKs, moment and thread, newest first
        val shown = texts(list.window.decorView)
        // The failure message lists every shown text, and the check needs both the rank button
        // label and the first title on screen.
        assertTrue(shown.toString(), app.getString(R.string.rank_button) in shown && "阵营PK：火焰还是冰霜" in shown)
    }

    @Test
    fun aLikeOnThePostPageReachesTheList() {
        login("13900000812")
        val list = open("/bbs/rating/list?moduleId=1", "RatingListActivity")
        val adapter = list.findViewById<RecyclerView>(R.id.rating_list).adapter as ThreadItemAdapter
        assertTrue(idle { adapter.getItems().size == 5 })
        val post = adapter.getItems().first { it.title == "新手开荒全攻略" }
        val likes = post.likeNum
        EventPoster.post(ThreadChangeEvent(post.id, ItemEvent.LIKE)) // as the post page's like does
        // post is the object fetched before the event, so this passes only if the adapter's own
        // item was changed.
        assertEquals(likes + 1, post.likeNum)
    }

    @Test
    fun aGuestIsSentToLogin() {
        val list = open("/bbs/rating/list?moduleId=1", "RatingListActivity")
        // Without a login the screen finishes itself during setup.
        assertTrue(list.isFinishing)
        assertNotNull(started("LoginActivity"))
    }
}
