/*
 * Drives the app shell under Robolectric against a running backend: the Home tabs and map, Home
 * modules, the game centre link, the following feed, search, share and push broadcasts. Tests run
 * in name order, and the backend is reset once before the first. Each login uses a phone number
 * derived from System.nanoTime, so every test that logs in gets its own account. Started
 * activities are read one at a time through next, which first idles the looper. route first builds
 * Home and drains pending starts so the screen started by Router is the next one recorded.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.share.ShareActivity
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.ui.bbs.FollowingMomentActivity
import com.galrovio.rastar.ui.bbs.PostDetailActivity
import com.galrovio.rastar.ui.dialog.FacePopupWindow
import com.galrovio.rastar.ui.game.GameCenterActivity
import com.galrovio.rastar.ui.search.SearchActivity
import com.galrovio.rastar.viewmodel.GameViewModel
import com.galrovio.rastar.view.map.GameView
import com.galrovio.rastar.view.map.IslandSprite
import com.galrovio.rastar.view.map.Sprite
import com.galrovio.rastar.view.map.WilderIsland
import com.galrovio.rastar.view.widget.GameCardView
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

/** The shell and the push job: the shell, home modules, game centre, following feed, map (its islands), search, share, push. */
// first in its JVM (one a class): GameManager2 and the map keep the first test's app context
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    /**
     * A getter, so the current test's application is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The backend port is read from the backend.port system property, defaulting to 8800.
     */
    private val port = System.getProperty("backend.port", "8800")

    companion object { @JvmStatic @org.junit.BeforeClass fun fresh() = Backend.reset() }

    @Before fun start() { Backend.ensureRunning(); Steps.freshEventBus(); StorageManager.putObject("privacy_policy", 99) }
    @After fun end() { AccountManager.logout(); StorageManager.remove("privacy_policy") }

    /**
     * With the default until, idle just runs all 80 ticks (80 × 50 ms looper time, 80 × 30 ms real
     * sleep) and returns false.
     */
    private fun idle(ticks: Int = 80, until: () -> Boolean = { false }): Boolean {
        repeat(ticks) { if (until()) return true; shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(30) }
        return until()
    }

    private fun login() {
        // The digits after 139 are nanoTime mod 10^8, and padEnd fills up to 11 characters; for
        // example, 4567 gives 13945670000.
        val vm = LoginViewModel(); val phone = "139${System.nanoTime() % 100000000}".padEnd(11, '0')
        vm.sendVerificationCode(phone); idle { vm.riskInfoLiveData.value != null }
        // The optional quote lets the code match whether the stub writes it as a string or a bare
        // number.
        val code = Regex("\"code\":\"?(\\w+)").find(URL("http://127.0.0.1:$port/stub/sms?phone=$phone").readText())!!.groupValues[1]
        vm.phoneLogin(PhoneLoginDto(null, null, phone, code, null))
        assertTrue(idle { GlobalDataSource.userInfo.value != null })
    }

    /**
     * Depth-first, collects the text of every shown TextView, including subclasses such as Button
     * and EditText, in tree order.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Idling first lets pending start calls be recorded before one is taken.
     */
    private fun next(): Intent? { idle(); return shadowOf(app).nextStartedActivity }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Opened from Home as the app does (Router starts it from the top activity). */
    private fun route(path: String, params: com.alibaba.android.arouter.facade.Postcard.() -> Unit = {}): Activity {
        // The drain loop empties the recorded starts, so the next() after navigate returns the
        // routed screen.
        home(); while (next() != null) Unit
        Router.instance.navigate(path, -1, params); return open(next()!!)
    }

    /**
     * Home is built without being tracked and is not torn down by the test.
     */
    private fun home(intent: Intent = Intent(app, HomeActivity::class.java)) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    @Test
    fun aUserOpensEveryTabAndTheMap() {
        login()
        val home = home()
        val tabs = home.findViewById<ViewGroup>(R.id.app_tab)
        // Tabs 1 to 3 are tapped in turn, and each must leave its matching fragment visible; tab 0
        // is not tapped.
        for ((i, tag) in listOf(1 to "fragment_discuss_sheet", 2 to "fragment_message_sheet", 3 to "fragment_me_sheet")) {
            tabs.getChildAt(i).performClick(); idle()
            assertTrue(tag, home.supportFragmentManager.findFragmentByTag(tag)!!.isVisible)
        }
        home.findViewById<View>(R.id.switcher).performClick()
        val map = home.supportFragmentManager.findFragmentByTag("fragment_map_sheet")!!
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_fragment).visibility)
        // ViewModelProvider(map) returns the instance the fragment uses, so its mapList filling
        // shows the map data arrived; up to 300 ticks are allowed.
        assertTrue(idle(300) { !ViewModelProvider(map).get(GameViewModel::class.java).mapList.value.isNullOrEmpty() })
        assertEquals(GlobalDataSource.userInfo.value!!.nickname, map.requireView().findViewById<TextView>(R.id.user_name).text)
    }

    @Test
    fun homeGamesHeaderLeavesItsLoginPromptOnceTheGuestLogsIn() {
        val home = home()
        // The same Home instance must switch from the login prompt to the game centre text after
        // login, without being reopened.
        assertTrue(idle { app.getString(R.string.home_sample_please_login) in texts(home.findViewById(R.id.container)) })
        login()
        assertTrue(idle { app.getString(R.string.home_sample_go_enter_game_game_center) in texts(home.findViewById(R.id.container)) })
    }

    @Test
    fun meTabShowsTheUnreadDotRightAfterLoggingIn() {
        val me = home().findViewById<ViewGroup>(R.id.app_tab).getChildAt(3) as ViewGroup
        // The dot is taken to be a visible child of the Me tab whose class is exactly View, not a
        // subclass.
        fun dot() = (0 until me.childCount).map(me::getChildAt).any { it.javaClass == View::class.java && it.visibility == View.VISIBLE }
        // For a guest the dot must stay hidden across 40 ticks.
        assertFalse(idle(40) { dot() })
        login()
        assertTrue(idle { dot() })
    }

    @Test
    fun aUserFollowsAWildIslandsPlateFromTheMap() {
        login()
        val home = home()
        home.findViewById<View>(R.id.switcher).performClick()
        val map = home.supportFragmentManager.findFragmentByTag("fragment_map_sheet")!!.requireView()
        val view = map.findViewById<GameView>(R.id.game_view)
        // The wild island sought is the WilderIsland whose data is "1".
        fun wild() = view.getFloorSprite().children.filterIsInstance<WilderIsland>().firstOrNull { it.data == "1" }
        // The point returned by MapSurface.at for the sprite is passed to MapSurface.touch as a
        // game_view@x,y target.
        fun touch(sprite: Sprite) = MapSurface.at(view, sprite).let { (x, y) -> MapSurface.touch(home.window.decorView, "game_view@$x,$y") }
        assertTrue(idle(300) { wild() != null })
        MapSurface.compose(home)  // the surface starts the sprites, which load their images
        assertTrue(idle { wild()!!.drawable != null })
        touch(wild()!!)  // the island opens its plate card and scrolls to the middle
        assertTrue(idle { map.findViewById<GameCardView>(R.id.game_card).isShowing() })
        // Lets the map finish moving before the follow button's position is read.
        idle(40)
        touch(wild()!!.children.first { it.url == "btn_followisland" })
        // Following succeeds once an IslandSprite with data "1" is on the floor sprite.
        assertTrue(idle(100) { view.getFloorSprite().children.any { it is IslandSprite && it.data == "1" } })
    }

    @Test
    fun guestSwitchingToTheMapIsSentToLogin() {
        val home = home()
        home.findViewById<View>(R.id.switcher).performClick()
        // A guest's switch starts login and leaves the home fragment visible.
        assertEquals(LoginActivity::class.java.name, next()?.component?.className)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_fragment).visibility)
    }

    @Test
    fun homeGameModulesShowGamesNotReload() {
        val home = home()
        assertTrue(idle { "奇幻冒险RPG" in texts(home.findViewById(R.id.container)) })
        // Checked once, after the game name has appeared.
        assertFalse("Reload" in texts(home.findViewById(R.id.container)))
    }

    @Test
    fun ownLinkOpensTheGameCentreWithItsModules() {
        // Home receives the app's own view link and must start the game centre.
        home(Intent(Intent.ACTION_VIEW, Uri.parse("ltcapp://app.example/game/center")))
        val next = next()!!
        assertEquals(GameCenterActivity::class.java.name, next.component!!.className)
        val centre = open(next)
        assertTrue(idle { texts(centre.window.decorView).containsAll(listOf("热门游戏", "全部游戏", "奇幻冒险RPG")) })
        // The popup found must be a FacePopupWindow whose content view belongs to the centre
        // activity.
        assertTrue(idle { (shadowOf(app).latestPopupWindow as? FacePopupWindow)?.contentView?.context == centre })
    }

    @Test
    fun followingFeedShowsItsRows() {
        login()
        val feed = route("/bbs/following")
        assertTrue(feed is FollowingMomentActivity)
        assertTrue(idle { (feed.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount ?: 0) > 0 })
    }

    @Test
    fun searchFindsPostsByTitle() {
        login()
        val search = route("/main/search") as SearchActivity
        search.findViewById<EditText>(R.id.search_text).setText("攻略")
        // Typing alone triggers the search; the first page of search_pager holds the post results
        // list.
        val list = search.findViewById<ViewGroup>(R.id.search_pager).getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(idle { (list.adapter?.itemCount ?: 0) > 0 })
    }

    @Test
    fun postMenuShareCopiesTheLink() {
        login()
        val share = route("/share/activity") {
            withInt("share_type", 1); withString("share_title", "PK"); withString("share_description", "d")
            withString("share_image_url", "http://127.0.0.1:$port/files/img/game1.png"); withString("share_web_url", "http://127.0.0.1:$port/share/post/5001")
        } as ShareActivity
        assertFalse(share.isFinishing)
        share.findViewById<View>(R.id.copy_share_button).performClick()
        // The copy button must place the web URL as the first clip item.
        assertEquals("http://127.0.0.1:$port/share/post/5001", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun notificationArrivingWithoutATypeIsIgnored() {
        // The received broadcast carries a postId but no type, and no activity may start.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.packageName).addCategory(app.packageName)
            .putExtra(JPushInterface.EXTRA_MSG_ID, "m2").putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":{\"postId\":5001}}"))
        assertNull(next())
    }

    @Test
    fun openedCommentNotificationOpensThePost() {
        login()
        // The opened broadcast with type 5 and a postId must route through Home.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName).addCategory(app.packageName)
            .putExtra(JPushInterface.EXTRA_MSG_ID, "m1").putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":5,\"data\":{\"postId\":5001}}"))
        val toHome = next()!!
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        home(toHome)
        // generateSequence keeps calling next, idling 80 ticks each time, until no start is left;
        // PostDetailActivity must be among them.
        val opened = generateSequence { next() }.map { it.component!!.className }.toList()
        assertTrue("$opened", PostDetailActivity::class.java.name in opened)
    }
}
