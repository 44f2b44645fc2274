/*
 * Starts the app as a launcher would and follows its activity starts: the launch activity, then
 * the privacy screen if no consent is stored, then HomeActivity, which each test builds and
 * inspects itself. Starts are read one at a time from Robolectric's record after the main looper
 * has run. Each test ends by removing the stored consent, so the next starts as a first run. The
 * tests check the server's home modules, banner taps, the guest's Me tab, and that a repeated
 * module list adds no fragments.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.bbs.PostDetailActivity
import com.galrovio.rastar.ui.mission.MissionActivity
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The main shell as the app opens it after the privacy screen: launcher, agree, then Home. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Unlike the game classes, this setup stores no consent, so home() meets the privacy screen
     * unless an earlier step agreed.
     */
    @Before
    fun backend() { Backend.ensureRunning(); Steps.freshEventBus() }

    /** The store outlives a test in this JVM (agreed by an earlier test or not): leave a first run. */
    @After
    fun forget() = StorageManager.remove("privacy_policy")

    /**
     * Each tick advances the main looper 50 ms and also sleeps 50 ms of real time, so work on
     * other threads can post back. idle(40) covers about 2 s of each.
     */
    private fun idle(ticks: Int) = repeat(ticks) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    /**
     * Reading nextStartedActivity removes that start, so repeated calls step through the starts in
     * order and give null once none is left.
     */
    private fun started(): String? { idle(40); return shadowOf(app).nextStartedActivity?.component?.className }

    /**
     * Collects the text of every shown TextView into one list, parents before children.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Looks the launch activity up from the package instead of naming it, and builds it with the
     * launch intent. If it hands on to the privacy screen, that screen is built and agreed to. The
     * next start must then be HomeActivity, which the test builds itself.
     */
    private fun home(): HomeActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        var next = started()
        if (next == PrivacyPolicyActivity::class.java.name) {
            Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get().findViewById<View>(R.id.agree).performClick()
            next = started()
        }
        assertEquals(HomeActivity::class.java.name, next)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun homeTabShowsTheServerModules() {
        val home = home()
        idle(60)
        val shown = texts(home.findViewById(R.id.container))
        // one module of each kind: navigation, game banner, hot/all/popular/other games, members, mall, activity centre
        assertTrue("$shown", shown.containsAll(listOf("游戏详情", "热门游戏", "全部游戏", "会员权益", "星星商城", "活动中心", "人气游戏", "其他游戏")))
    }

    /**
     * Calls forget() itself first, since an earlier test may have stored consent. A link of the
     * app's own scheme sent to HomeActivity must then start the privacy screen and nothing after
     * it.
     */
    @Test
    fun anOwnLinkOpenedBeforeTheUserAgreedShowsOnlyThePrivacyScreen() {
        forget()
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("ltcapp://app.example/game/center"))).setup()
        assertEquals(PrivacyPolicyActivity::class.java.name, started())
        assertEquals(null, started())
    }

    @Test
    fun aTappedHomeBannerOpensItsInAppLink() {
        val home = home()
        idle(60)
        // a home banner (its page takes the tap): the rules post or the missions, in-app links
        generateSequence(home.findViewById<View>(R.id.banner_image)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Either of the banners' two in-app link targets is accepted.
        assertTrue(started() in listOf(PostDetailActivity::class.java.name, MissionActivity::class.java.name))
    }

    @Test
    fun theAllGamesBannerOpensItsGameAndTheActivityCentresFirstRowHoldsOnlyItsPicture() {
        val home = home()
        idle(60)
        val banner = home.findViewById<View>(R.id.content_view) // the 全部游戏 module's banner
        assertTrue(banner.height > 0)
        banner.performClick()
        assertEquals(com.galrovio.rastar.ui.game.GameDetailActivity::class.java.name, started())
        // Depth-first search for a TextView whose text equals the given string.
        fun label(v: View, text: String): View? = if (v is TextView && v.text == text) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { label(g.getChildAt(it), text) } }
        // Climbs from that label to the nearest RecyclerView, taken as the activity centre's list.
        val centre = generateSequence(label(home.window.decorView, "投入星星支持你的阵营")) { it.parent as? View }.first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
        val firstRow = centre.layoutManager!!.findViewByPosition(0)!! // the activity centre's banner row: its picture alone
        // The first row and its image have equal height, so the row holds nothing beside its
        // picture.
        assertEquals(firstRow.findViewById<View>(R.id.image).height, firstRow.height)
    }

    @Test
    fun guestTappingMeIsSentToLogin() {
        val home = home()
        // Child 3 of the tab bar is the fourth tab, the one the test name calls Me.
        home.findViewById<ViewGroup>(R.id.app_tab).getChildAt(3).performClick()
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun homeModulesSentAgainReplaceTheEarlierModuleFragments() {
        val home = home()
        idle(60)
        // The home tab's fragment, whose child fragments are the modules.
        val square = home.supportFragmentManager.fragments.first { it is com.galrovio.rastar.ui.square.HomeFragment }
        val modules = square.childFragmentManager.fragments.size
        assertTrue(modules > 0)
        com.galrovio.rastar.global.GlobalDataSource.loadHomeModuleConfig() // the list comes again
        idle(60)
        // Loading the same config again must leave the count unchanged, so the new module
        // fragments replace the old ones instead of adding to them.
        assertEquals(modules, square.childFragmentManager.fragments.size)
    }
}
