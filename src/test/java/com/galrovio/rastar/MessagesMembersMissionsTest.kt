/*
 * Drives the message centre, system mail, missions with daily and make-up sign-in, and the members
 * tab against the test backend, signing in with a fresh or seeded phone per test. login() opens
 * Home, tracks it for teardown and drains the intents it started. route() navigates by path and
 * launches the activity the router started. Many checks call view models directly, either ones
 * built by the test or the screen's own from ViewModelProvider, then poll with idleUntil() for
 * their LiveData, texts or toasts. Every launched activity is destroyed after the test, before
 * logout.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.model.receive.ReceiveState
import com.galrovio.common.data.ui.State
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.members.MemberCenterFragment
import com.galrovio.rastar.ui.members.MemberLevelActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import com.galrovio.rastar.viewmodel.MemberCenterViewModel
import com.galrovio.rastar.viewmodel.MessageViewModel
import com.galrovio.rastar.viewmodel.MissionViewModel
import com.galrovio.rastar.viewmodel.SystemMailViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.concurrent.TimeUnit

/** Messages, system mail, missions and the members tab, opened by their routes and tab as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class MessagesMembersMissionsTest {
    /**
     * Next phone for tests that name none, taken and then incremented: 13900000900, then
     * 13900000901.
     */
    companion object { private var phoneNo = 13900000900L }
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    /**
     * Also stores 99 under "privacy_policy" before any screen opens.
     */
    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus(); StorageManager.putObject("privacy_policy", 99) }
    @After fun signOut() { opened.forEach { it.pause().stop().destroy() }; AccountManager.logout() }

    /**
     * Up to 400 checks. Between them it advances the main looper by 50 ms and sleeps 25 ms of real
     * time for background work; a last check follows the loop.
     */
    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(400) { if (done()) return true; shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        return done()
    }

    /**
     * Signs in, opens Home and tracks it for teardown, idles two seconds, then empties the queue
     * of started intents. It returns Home so the members tab can be tapped on it.
     */
    private fun login(phone: String = "${phoneNo++}"): HomeActivity {
        Steps.login(phone)
        val home = Robolectric.buildActivity(HomeActivity::class.java).also { opened += it }.setup().get()
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS) }
        while (shadowOf(app).nextStartedActivity != null) Unit
        return home
    }

    /**
     * The next intent the app starts; fails the test if none comes in time.
     */
    private fun started(): Intent { var i: Intent? = null; assertTrue(idleUntil { i = shadowOf(app).nextStartedActivity; i != null }); return i!! }

    /**
     * Launches the activity named by the intent's component, with that intent, and records it for
     * teardown.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(i: Intent): T = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).also { opened += it }.setup().get()
    /**
     * Navigates without extras and launches what the navigation started.
     */
    private fun <T : Activity> route(path: String): T { Router.navigate(path); return launch(started()) }

    /**
     * Depth-first text of every shown TextView under v.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Prints the visible texts when the text never shows, to make a failure readable.
     */
    private fun shows(v: View, text: String) = idleUntil { texts(v).any { text in it } }.also { if (!it) println(texts(v)) }
    /**
     * Matches only a toast whose view holds a toast_msg TextView.
     */
    private fun toasted(text: String) = idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.contains(text) == true }

    @Test
    fun messageCentreListsModulesAndAClaimTwiceShowsTheServerError() {
        login()
        val list = route<Activity>("/message/list")
        assertTrue(shows(list.window.decorView, "礼包中心"))
        // A view model built directly by the test, outside any screen, drives the message calls.
        val vm = MessageViewModel()
        vm.loadMessageList()
        assertTrue(idleUntil { vm.messageListPages.items?.isNotEmpty() == true })
        val gift = vm.messageListPages.items!!.first { it.type == 101 }
        // The group of type 101 selects, by its module and type, which detail list is loaded.
        vm.moduleId = gift.moduleId; vm.messageType = gift.type
        vm.loadMessageDetailList(true)
        assertTrue(idleUntil { vm.messageDetailPages.items?.any { !it.giftBagList.isNullOrEmpty() } == true })
        val key = vm.messageDetailPages.items!!.first { !it.giftBagList.isNullOrEmpty() }.key
        // The first claim succeeds once messageItems holds the claimed items; the same key claimed
        // again must be refused with the server's toast.
        vm.receiveRewardOfMessage(key)
        assertTrue(idleUntil { vm.messageItems.value?.isNotEmpty() == true })
        vm.receiveRewardOfMessage(key)
        assertTrue(toasted("奖励已领取"))
    }

    @Test
    fun systemMailOpensByItsLinkAndAClaimedMailShowsClaimedWhenReopenedFromTheList() {
        login()
        val mail = route<Activity>("/mail/list")
        // The mail screen has exactly two pages.
        assertEquals(2, mail.findViewById<ViewPager>(R.id.mail_pager).adapter!!.count)
        fun openGiftMail(): Activity {
            assertTrue(shows(mail.window.decorView, "开服礼包"))
            // Finds the first view showing the gift mail's title, then walks up its parents to the
            // row that handles clicks.
            var row: View = mail.window.decorView.let { v -> ArrayList<View>().also { v.findViewsWithText(it, "开服礼包", View.FIND_VIEWS_WITH_TEXT) }.first() }
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
            return launch(started())
        }
        val detail = openGiftMail()
        assertTrue(shows(detail.window.decorView, app.getString(R.string.bt_receive)))
        detail.findViewById<View>(R.id.ok).performClick()
        // Claiming with ok turns the receive label into the received one.
        assertTrue(shows(detail.window.decorView, app.getString(R.string.btn_received)))
        // Reopened from the list, the claimed mail shows received and its button is disabled.
        val again = openGiftMail().findViewById<TextView>(R.id.ok)
        assertEquals(app.getString(R.string.btn_received), again.text.toString())
        assertFalse(again.isEnabled)
    }

    @Test
    fun mailTabsBadgesFollowTheRedDotEvents() {
        login()
        val mail = route<Activity>("/mail/list")
        val tabs = mail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.slidingTabs)
        // A red dot event of 8 must raise the badge of the second tab.
        GlobalDataSource.showNotify(8)
        assertTrue(tabs.getTabAt(1)!!.badge!!.isVisible)
        mail.findViewById<ViewPager>(R.id.mail_pager).currentItem = 1 // selecting a tab clears its red dot
        assertFalse(tabs.getTabAt(1)!!.badge!!.isVisible)
    }

    @Test
    fun aMailsTwoRewardsShowSideBySide() {
        login()
        val vm = SystemMailViewModel()
        // Loads the first page of list 2, whose gift mail carries two rewards.
        vm.getMailList(2, true)
        assertTrue(idleUntil { vm.mailItems.items?.isNotEmpty() == true })
        Router.navigate("/mail/detail") { withSerializable("mail", vm.mailItems.items!!.first { it.title == "开服礼包" }) } // the welcome mail of two rewards
        val i = started()
        // The detail is built as MailDetailActivity explicitly, with the intent the navigation
        // started.
        val detail = Robolectric.buildActivity(com.galrovio.rastar.ui.user.MailDetailActivity::class.java, i).also { opened += it }.setup().get()
        val rewards = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rewards_rv)
        assertTrue(idleUntil { rewards.childCount == 2 })
        // The second reward's right edge stays within the list's width, so both fit side by side.
        assertTrue(rewards.getChildAt(1).right <= rewards.width)
    }

    @Test
    fun missionPageSignsInOnceAndASecondSignInShowsTheServerError() {
        login()
        val missions = route<Activity>("/mission/list")
        assertTrue(shows(missions.window.decorView, "浏览帖子"))
        // The page's own view model, so calls made on it show on the page.
        val vm = ViewModelProvider(missions as androidx.fragment.app.FragmentActivity)[MissionViewModel::class.java]
        val coins = missions.findViewById<TextView>(R.id.coin_num)
        // Waits until the coin material (item 5) is known and the coin figure no longer reads as
        // zero.
        assertTrue(idleUntil { GlobalDataSource.material.value?.any { it.itemId == 5 } == true && coins.text.toString() != app.getString(R.string.common_coin, 0) })
        val before = coins.text.toString()
        missions.findViewById<View>(R.id.sign_in).performClick()
        assertTrue(idleUntil { vm.signInRecords.value != null })
        // After the sign-in, the records load and the coin figure must change.
        assertTrue("the coin figure follows the sign-in's coins", idleUntil { coins.text.toString() != before })
        // A second sign-in the same day must be refused with the server's toast.
        vm.dailySignIn()
        assertTrue(toasted("今天已经签到过了"))
    }

    @Test
    fun aType103MessageGroupIsDeleted() {
        login()
        val vm = MessageViewModel()
        vm.loadMessageList()
        assertTrue(idleUntil { vm.messageListPages.items?.any { it.type == 103 } == true })
        val bp = vm.messageListPages.items!!.first { it.type == 103 }
        // Deletes every message of that module and type, then waits for messageChanged to report
        // it.
        vm.deleteMessageOfAllModule(bp.moduleId, bp.type)
        assertTrue(idleUntil { vm.messageChanged().value == true })
        vm.loadMessageList()
        // The reloaded list must still hold groups, but none of type 103.
        assertTrue(idleUntil { vm.messageListPages.items?.let { it.isNotEmpty() && it.none { m -> m.type == 103 } } == true })
    }

    @Test
    fun aFinishedMissionIsClaimedFromItsButtonOnceAndAnUnfinishedOneIsRefused() {
        login("13800000002") // the seed's traveler follows someone: mission m3 is finished
        val missions = route<Activity>("/mission/list")
        val claim = app.getString(R.string.mission_config_state_can_receive)
        assertTrue(shows(missions.window.decorView, claim))
        // Finds the row titled for following a friend afresh on each call, since the list's rows
        // may change after the claim.
        fun button() = missions.findViewById<ViewGroup>(R.id.more_mission_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            .first { it.findViewById<TextView>(R.id.mission_title).text == "关注好友" }.findViewById<TextView>(R.id.mission_bt)
        assertEquals(claim, button().text)
        button().performClick()
        assertTrue(idleUntil { button().text == app.getString(R.string.mission_config_state_complete) })
        // Claims the finished m3 again and the unfinished d1 directly; each must fail with its
        // message, and a call that succeeds gives null and fails the check.
        for ((id, refusal) in listOf("m3" to "奖励已领取", "d1" to "任务尚未完成"))
            assertEquals(refusal, runCatching { kotlinx.coroutines.runBlocking { com.galrovio.rastar.repository.MissionRemoteDataSource.receiveReward(id) } }.exceptionOrNull()?.message)
    }

    @Test
    fun aMissedDayOfThisWeekIsMadeUpByItsDateAndTodayIsRefused() {
        login("13800000002") // a member (level 1): two make-ups a week
        val missions = route<Activity>("/mission/list")
        val vm = ViewModelProvider(missions as androidx.fragment.app.FragmentActivity)[MissionViewModel::class.java]
        assertTrue(idleUntil { vm.signInRecords.value != null })
        val week = vm.signInRecords.value!!.dayOfWeek
        // Index of today within the week's days.
        val today = week.indexOfFirst { it.isToday }
        // A make-up for today itself must be refused with a toast.
        vm.signInForMember(week[today].signDate)
        assertTrue(toasted("只能补签本周今天之前的日期"))
        if (today > 0) { // on a Monday no day of this week is missed yet
            // The expected count is taken before the make-up: with 3 sign-in days, the text must
            // show 4 afterwards.
            val count = app.getString(R.string.mission_sign_in_sub_title, vm.signInRecords.value!!.signInDays + 1)
            vm.signInForMember(week[0].signDate)
            assertTrue("the make-up counts in the week's sign-ins", idleUntil { vm.signInRecords.value!!.dayOfWeek[0].isSignIn
                && missions.findViewById<TextView>(R.id.sign_in_days).text.toString() == count })
        }
    }

    /** Logs in and taps the Members tab: its fragment and view model. */
    private fun membersTab(): Pair<androidx.fragment.app.Fragment, MemberCenterViewModel> {
        val home = login()
        // The third child of the tab bar is the Members tab.
        home.findViewById<ViewGroup>(R.id.app_tab).getChildAt(2).performClick()
        assertTrue(idleUntil { home.supportFragmentManager.fragments.any { it is MemberCenterFragment } })
        val tab = home.supportFragmentManager.fragments.first { it is MemberCenterFragment }
        // The view model scoped to the members fragment, shared with its views.
        return tab to ViewModelProvider(tab)[MemberCenterViewModel::class.java]
    }

    @Test
    fun membersTabShowsLevelsAndAClaimAboveTheLevelShowsTheServerError() {
        val (_, vm) = membersTab()
        assertTrue(idleUntil { vm.memberLevels.value != null })
        // Claiming right 1 above the member's level must end in an ERROR state carrying the
        // server's message as obj.
        vm.receiveGameRight(1)
        var state: ReceiveState? = null
        assertTrue(idleUntil { state = vm.receiveState.value; state != null })
        assertEquals(State.ERROR, state!!.state)
        assertEquals("会员等级不足", state!!.obj)
    }

    @Test
    fun aRightsDescriptionOpensByItsId() {
        login()
        // Opens the rights description by its link with id 1, expecting
        // DescriptionOfRightsActivity, and checks its text.
        assertTrue(shows(Steps.open("/members/description/rights?id=1", "DescriptionOfRightsActivity").window.decorView, "会员每周可补签本周漏签的日期。"))
    }

    @Test
    fun aMemberBannerOpensItsAppLink() {
        val (tab, vm) = membersTab()
        assertTrue(idleUntil { vm.banner.value != null })
        // Replaces the loaded banner with one whose actionUrl is an app link to the level rights
        // page.
        vm.banner.value = BannerInfos(listOf(BannerInfo(actionUrl = "ltcapp://app.example/members/level/right")))
        tab.requireView().findViewById<View>(R.id.banner_im).performClick()
        // Tapping the banner must start MemberLevelActivity.
        assertEquals(MemberLevelActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aMissedDayPickedOnTheMissionPageOffersTheMakeUpSignIn() {
        login()
        val missions = route<Activity>("/mission/list")
        val days = missions.findViewById<ViewGroup>(R.id.sign_in_layout)
        // Waits for all seven day views and the today label.
        assertTrue(idleUntil { days.childCount == 7 && shows(missions.window.decorView, app.getString(R.string.today)) })
        // Index of the day view that shows the today label.
        val today = (0 until 7).first { app.getString(R.string.today) in texts(days.getChildAt(it)) }
        days.getChildAt(maxOf(today - 1, 0)).performClick()  // on a Monday no day is missed yet: today's sign-in runs
        missions.findViewById<View>(R.id.sign_in).performClick()
        val vm = ViewModelProvider(missions as androidx.fragment.app.FragmentActivity)[MissionViewModel::class.java]
        // With a missed day picked, sign_in must offer the make-up dialog; when today is the first
        // day, it signs today in instead.
        assertTrue(idleUntil { if (today > 0) ShadowDialog.getLatestDialog()?.isShowing == true else vm.signInRecords.value?.isSignIn == true })
    }

    @Test
    fun theLevelDetailAndTheV3GameRightsTabOpen() {
        login()
        val level = route<Activity>("/members/level/right")
        assertNotNull(level.findViewById<View>(R.id.progress_bar))
        val rights = route<Activity>("/members/game/rights")
        val pager = rights.findViewById<ViewPager>(R.id.view_pager)
        // The game rights pager has four levels; its fourth page must show V3.
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 3
        assertTrue(idleUntil { pager.currentItem == 3 && texts(rights.window.decorView).contains("V3") })
    }

    @Test
    fun twoMailsAddedBeforeTheListAppliesTheFirstAreBothListed() {
        val mails = com.galrovio.rastar.adapter.MailListAdapter()
        mails.submitList(listOf(com.galrovio.rastar.data.model.MailItem(mailId = 1))) // a list into an empty one shows at once
        mails.addItem(com.galrovio.rastar.data.model.MailItem(mailId = 2)) // diffed in the background
        mails.addItem(com.galrovio.rastar.data.model.MailItem(mailId = 3))
        // Both added mails must appear after the first list, in the order they were added.
        assertTrue(idleUntil { mails.items.any { it.mailId == 3L } })
        assertEquals(listOf(1L, 2L, 3L), mails.items.map { it.mailId })
    }
}
