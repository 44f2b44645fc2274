/*
 * Drives the app's mall, goods exchange, ship shop, forge, dungeon, medal, backpack, part,
 * treasure box, skill and barrage screens under Robolectric, against the backend that is brought
 * up before each test. Most tests sign in through login(), which also opens Home and drains the
 * activities it started. They then reach a screen with route(), which navigates by path and
 * launches whatever activity the router started. Assertions poll through idleUntil(), which
 * advances the main looper while background work runs, and through the text probes shows(),
 * dialogShows() and toasted(). Every activity built by launch() is kept in opened and destroyed
 * after the test, before the account is logged out. The barrage tests instead pause the
 * Choreographer and step the looper's clock by hand.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.view.widget.PagerTabLayout
import com.alibaba.android.arouter.facade.Postcard
import com.galrovio.common.router.Router
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.rastar.viewmodel.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.util.concurrent.TimeUnit

/** Mall, ship shop, materials and the Flutter host, opened by their routes as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class MallMaterialsTest {
    /**
     * Next phone to sign in with when a test names none. login() takes it and then increments it,
     * so the first such call signs in as 13900000700 and the next as 13900000701, each a distinct
     * account for as long as the class stays loaded.
     */
    companion object { private var phoneNo = 13900000700L }
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each one starts against a running backend and a fresh event bus.
     */
    @Before fun backend() { Backend.ensureRunning(); Steps.freshEventBus() }
    /**
     * Pauses, stops and destroys every launched screen, then logs out, so no screen or session
     * carries into the next test.
     */
    @After fun signOut() { opened.forEach { it.pause().stop().destroy() }; AccountManager.logout() }

    /**
     * Checks done up to 400 times. Between checks it advances the main looper's clock by stepMs
     * and sleeps 25 ms of real time, so work on other threads can finish. A last check follows the
     * loop, so the result is false only when done never held. With the default step the looper
     * moves at most 400 × 50 = 20 s; a step of 500 gives 200 s. Callers assert the result.
     */
    private fun idleUntil(stepMs: Long = 50, done: () -> Boolean): Boolean {
        repeat(400) { if (done()) return true; shadowOf(Looper.getMainLooper()).idleFor(stepMs, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        return done()
    }

    private fun login(phone: String = "${phoneNo++}") {
        Steps.login(phone)
        // No screen opens before the signed-in user's materials have reached the global data
        // source.
        assertTrue(idleUntil { GlobalDataSource.material.value?.isNotEmpty() == true })
        // screens open from Home, as the app opens them (ARouter starts them from the top activity)
        Robolectric.buildActivity(com.galrovio.rastar.ui.HomeActivity::class.java).setup()
        // Forty idle steps of 50 ms give Home two seconds of looper time to start up.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS) }
        // Each call pops one started intent, so the loop empties the queue of what Home launched;
        // started() then sees only what the test itself triggers.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * Returns the next intent the app starts, and fails the test if none comes within idleUntil's
     * polls.
     */
    private fun started(): Intent { var i: Intent? = null; assertTrue(idleUntil { i = shadowOf(app).nextStartedActivity; i != null }); return i!! }

    /**
     * Builds the activity class named by the intent's component, passing the intent. It records
     * the controller for teardown and runs setup(), which creates, starts, resumes and shows the
     * activity. The unchecked cast relies on the caller's T matching that class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(i: Intent): T = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).also { opened += it }.setup().get()
    /**
     * Controllers of the activities launched in this test, torn down by signOut().
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    /**
     * Navigates by path with request code -1 and lets params add extras to the Postcard, then
     * launches the activity that navigation started. For example, route("/goods/detail/activity")
     * { withLong("itemId", 3L) } opens the detail of item 3.
     */
    private fun <T : Activity> route(path: String, params: Postcard.() -> Unit = {}): T { Router.navigate(path, -1, params); return launch(started()) }

    /**
     * Collects, depth-first, the text of every shown TextView under v. A view counts only when it
     * and all its ancestors are visible.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * When the text never appears, prints the screen's visible texts so the log shows what it held
     * instead.
     */
    private fun shows(a: Activity, text: String) = idleUntil { texts(a.window.decorView).any { text in it } }.also { if (!it) println("${a.javaClass.simpleName}: ${texts(a.window.decorView)}") }
    /**
     * True once the latest dialog is showing and one of its visible texts contains text.
     */
    private fun dialogShows(text: String) = idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).any { t -> text in t } } == true }
    /**
     * Only a toast whose view holds a toast_msg TextView can match.
     */
    private fun toasted(text: String) = idleUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.contains(text) == true }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Lays the list out at 1080×1920 on every poll, so its rows get bound even when nothing else
     * lays it out. Returns the first row once one exists.
     */
    private fun firstItem(list: RecyclerView): View { assertTrue(idleUntil { list.layout(0, 0, 1080, 1920); list.childCount > 0 }); return list.getChildAt(0) }

    @Test
    fun mallListsTabsAndGoodsAndOpensTheFlutterDetail() {
        login()
        val mall = route<Activity>("/mall/activity")
        assertTrue(shows(mall, "虚拟道具"))
        assertTrue(shows(mall, "强化石礼包"))
        // The gold figure must read exactly 200 for this freshly signed-in account.
        assertEquals("200", mall.findViewById<TextView>(R.id.gold_num_text).text.toString())
        // findViewById returns the first recycler_view found depth-first inside the pager. Tapping
        // its first good starts the Flutter host rather than a native page.
        firstItem(mall.findViewById<ViewGroup>(R.id.plate_pager).findViewById(R.id.recycler_view)).performClick()
        val flutter = started()
        assertEquals("/goods/detail/activity", flutter.getStringExtra("url"))
        // The host gets the Flutter route as the url extra, and the good's id, as a string inside
        // a map, as url_param.
        assertEquals(mapOf("itemId" to "1"), flutter.getSerializableExtra("url_param"))
    }

    @Test
    fun flutterHostGetsTheTokenAndAGuestsLoginCallAsksToSignIn() {
        login()
        // Launched directly with the purchase history route instead of through the router.
        val page = launch<Activity>(Intent(app, com.galrovio.rastar.flutter.LtcFlutterActivity::class.java).putExtra("url", "/purchase/history/activity"))
        assertTrue(shows(page, "callInitInfo"))
        assertTrue(shows(page, "getLoginToken -> {accessTokenValidTime"))
        // Logged out after the page has loaded, so the page's next call is made as a guest.
        AccountManager.logout()
        // Taps the page's control labelled exactly callUserLogin; a guest's call must raise the
        // account login hint dialog.
        findButton(page.window.decorView, "callUserLogin")!!.performClick()
        assertTrue(dialogShows(app.getString(R.string.lsd_account_login_hint)))
    }

    /**
     * Returns the first TextView, depth-first, whose text equals label exactly, or null if there
     * is none.
     */
    private fun findButton(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findButton(v.getChildAt(i), label)?.let { return it }
        return null
    }

    @Test
    fun exchangeWithAnAddressShowsTheResultAndTheHistory() {
        login()
        // Gives the account a default address before checkout, so the checkout page has one to
        // show and to send.
        runBlocking { UserRemoteDataSource.addAddress(Address(0, "张三", "13912345678", "上海市浦东新区1号", true, false)) }
        val detail = route<Activity>("/goods/detail/activity") { withLong("itemId", 3L) }
        assertTrue(shows(detail, "限定抱枕"))
        click(detail, R.id.buy_now)
        // Buy now starts the checkout page, which is launched from its intent, as is the result
        // page after buy_btn.
        val checkout = launch<Activity>(started())
        assertTrue(shows(checkout, "张三"))
        click(checkout, R.id.buy_btn)
        val result = launch<Activity>(started())
        assertTrue(shows(result, "限定抱枕"))
        // The history, opened by its own route, must list the good just exchanged.
        val history = route<Activity>("/purchase/history/activity")
        assertTrue(shows(history, "限定抱枕"))
    }

    @Test
    fun resultPageByItsRouteWithoutAResultOpensOnItsPlaceholder() {
        login()
        val result = route<Activity>("/mall/result")
        // Opened with no result to show, the page must stay open and show the feedback text.
        assertFalse(result.isFinishing)
        assertTrue(shows(result, app.getString(R.string.word_feedback)))
    }

    @Test
    fun exchangeOfAGoodByPostWithoutAnAddressIsRefused() {
        login()
        // The same good as in the address test, but no address was added, so buy_btn is refused
        // with the input address toast.
        val detail = route<Activity>("/goods/detail/activity") { withLong("itemId", 3L) }
        assertTrue(shows(detail, "限定抱枕"))
        click(detail, R.id.buy_now)
        val checkout = launch<Activity>(started())
        click(checkout, R.id.buy_btn)
        assertTrue(toasted(app.getString(R.string.input_address)))
    }

    @Test
    fun shipShopExchangesOnceAndListsItInTheHistory() {
        login()
        // Reports the ship as docked before the shop opens.
        runBlocking { GameRemoteDataSource.reportDocked() }
        val shop = route<Activity>("/game/exchange/info")
        assertTrue(shows(shop, "50"))
        // Tapping the price makes the exchange; the page then shows the completed text.
        click(shop, R.id.price)
        assertTrue(shows(shop, app.getString(R.string.completed)))
        click(shop, R.id.exchange_history)
        val history = launch<Activity>(started())
        // firstItem asserts on its own; the non-null check only places it inside a poll.
        assertTrue(idleUntil { firstItem(history.findViewById(R.id.list_view)) != null })
    }

    @Test
    fun shipShopReopenedAfterAnExchangeRefreshesToNewGoods() {
        login()
        runBlocking { GameRemoteDataSource.reportDocked() }
        val first = route<Activity>("/game/exchange/info")
        assertTrue(shows(first, "50"))  // the price is tapped once it shows, as a user does
        click(first, R.id.price)
        // Waits until the server reports the exchange done (state 1) before the shop is opened
        // again.
        assertTrue(idleUntil { runBlocking { GameRemoteDataSource.getShipExchangeInfo() }.state == 1 })
        val shop = route<Activity>("/game/exchange/info")  // the exchange now shows in its carousel
        assertTrue(shows(shop, app.getString(R.string.completed)))
        click(shop, R.id.refresh_bt)
        // After the refresh, the price reads 50 again and the page has not finished itself.
        assertTrue(idleUntil { shop.findViewById<TextView>(R.id.price).text.toString() == "50" && !shop.isFinishing })
        // the shown coins are the user's, and an exchange after the refresh completes for the price
        val coins = { runBlocking { MaterialRemoteDataSource.getOwnMaterialList() }.firstOrNull { it.itemId == 4 }?.num ?: 0 }
        assertEquals(coins().toString(), shop.findViewById<TextView>(R.id.material_count).text.toString())
        val before = coins()
        click(shop, R.id.price)
        assertTrue(shows(shop, app.getString(R.string.completed)))
        // The exchange after the refresh takes exactly the price: with 120 coins before, 70
        // remain.
        assertEquals(before - 50, coins())
    }

    @Test
    fun forgeAutoFillsTwoPiecesAndForgesThem() {
        login()
        val forge = route<Activity>("/material/forge")
        // auto_add fills the forge's slots. The test needs ok enabled before tapping it, and
        // forging must add item 102 to the global materials.
        click(forge, R.id.auto_add)
        assertTrue(idleUntil { forge.findViewById<View>(R.id.ok).isEnabled })
        click(forge, R.id.ok)
        assertTrue(idleUntil { GlobalDataSource.material.value!!.any { it.itemId == 102 } })
    }

    @Test
    fun dungeonLoadsItsLevelAndItsButtonOpensARewardDialog() {
        login()
        val dungeon = route<Activity>("/material/dungeon")
        assertTrue(shows(dungeon, "城堡守卫"))
        click(dungeon, R.id.challenge_bt)
        // the castle's main boss comes after the running round; stopping its fight brings the reward
        assertTrue(idleUntil(500) { dungeon.findViewById<TextView>(R.id.challenge_tv).text == app.getString(R.string.force_stop_fight) })
        click(dungeon, R.id.challenge_bt)
        // Any dialog that shows counts as the reward dialog here.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    /**
     * Among the pages the pager has created, returns the backpack_list of the first one whose
     * adapter holds items. It polls until such a page exists.
     */
    private fun pageList(pager: ViewPager): RecyclerView {
        var l: RecyclerView? = null
        assertTrue(idleUntil { l = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.backpack_list) }.firstOrNull { it.adapter!!.itemCount > 0 }; l != null })
        return l!!
    }

    @Test
    fun dungeonAfterTwoHoursAwayPaysTheOfflineReward() {
        login("13800000003") // the seed's pixel left the dungeon two hours before the start
        val dungeon = route<Activity>("/material/dungeon")
        // Right after opening, the challenge label must offer the offline reward.
        assertTrue(idleUntil { dungeon.findViewById<TextView>(R.id.challenge_tv).text == app.getString(R.string.receive_offline_reward) })
        click(dungeon, R.id.challenge_bt)
        assertTrue(dialogShows("+10"))
        // Closing the reward dialog with cancel still settles the reward: the label changes, and
        // the server has no offline reward left.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_btn).performClick()
        assertTrue(idleUntil { dungeon.findViewById<TextView>(R.id.challenge_tv).text != app.getString(R.string.receive_offline_reward) })
        assertEquals(0, runBlocking { com.galrovio.rastar.repository.DungeonRemoteDataSource.getDungeonOfflineReward() }.size) // paid: none left
    }

    @Test
    fun medalWallWearsTheSeedMedal() {
        login("13800000002") // the seed's traveler owns medal 201
        val wall = route<com.galrovio.rastar.ui.user.MedalActivity>("/material/medal")
        assertTrue(idleUntil { GlobalDataSource.material.value?.any { it.itemId == 201 } == true })
        // Wears the medal through the activity's item handler, with the seed's item 201 from the
        // global materials.
        wall.onItemClick(GlobalDataSource.material.value!!.first { it.itemId == 201 })
        assertTrue(toasted(app.getString(R.string.success_put_on)))
        // Wearing counts once the global user info lists item 201 in usingMedal.
        assertTrue(idleUntil { GlobalDataSource.userInfo.value?.usingMedal?.any { it.itemId == 201 } == true })
    }

    @Test
    fun backpackSwitchesTabsClearsTheNewDotOfTheLeftPartAndEquipsFromTheDetail() {
        login()
        val bag = route<Activity>("/material/backpack")
        val tab = bag.findViewById<PagerTabLayout>(R.id.tab)
        val pager = bag.findViewById<ViewPager>(R.id.viewpager)
        // The tab bar's new dot must show before any tab is switched.
        assertTrue(idleUntil { bag.findViewById<View>(R.id.tab_head_notify).isShown })
        (tab.getCheckableChildAt(1) as View).performClick()
        // The second tab is selected at this point; its first item opens that item's detail page.
        firstItem(pageList(pager)).performClick()
        val detail = launch<Activity>(started())
        assertTrue(shows(detail, "旅人头巾"))
        click(detail, R.id.equip)
        // Equipping turns the detail's equip button label into the equipped text.
        assertTrue(idleUntil { detail.findViewById<TextView>(R.id.equip).text == app.getString(R.string.equipped) })
        (tab.getCheckableChildAt(6) as View).performClick()
        // Tab 6 selects pager page 6. Leaving the first part's tab must clear the head dot.
        assertEquals(6, pager.currentItem)
        assertTrue(idleUntil { !bag.findViewById<View>(R.id.tab_head_notify).isShown })
    }

    @Test
    fun partInfoListsThePartsPiecesToDressAndTheUpgradeAddsExp() {
        login()
        // The part number goes in as an Int extra; part 1 is checked again after the upgrade.
        val info = route<Activity>("/material/part/info") { withInt("part", 1) }
        click(info, R.id.change)
        val list = launch<Activity>(started())
        // Dresses the first piece through its equip_state control; the list's equip_layout then
        // shows.
        firstItem(list.findViewById(R.id.equip_list_rv)).findViewById<View>(R.id.equip_state).performClick()
        assertTrue(idleUntil { list.findViewById<View>(R.id.equip_layout).isShown })
        click(info, R.id.intensify)
        val up = launch<Activity>(started())
        // The upgrade configs must be loaded before auto_intensify can choose materials.
        assertTrue(idleUntil { GlobalDataSource.partUpgradeConfigs.value != null })
        click(up, R.id.auto_intensify)
        click(up, R.id.intensify)
        // The upgrade adds experience: part 1's totalExp must reach 40.
        assertTrue(idleUntil { GlobalDataSource.userInfo.value!!.partList.first { it.part == 1 }.totalExp == 40 })
    }

    @Test
    fun partInfoOpenedRightAfterLoginShowsTheLevelsAttributesOnceTheConfigsArrive() {
        GlobalDataSource.partUpgradeConfigData.value = null // as right after login: no screen has loaded the configs yet
        login()
        val info = route<Activity>("/material/part/info") { withInt("part", 1) }
        // The attribute labels appear once the configs load, even though they were cleared before
        // login.
        assertTrue(shows(info, app.getString(R.string.attack)))
    }

    @Test
    fun treasureBoxTakesABoxFromTheBagAndOpensItWhenReady() {
        login()
        val box = route<com.galrovio.rastar.ui.material.TreasureBoxActivity>("/material/box")
        assertTrue(idleUntil { box.getBoxViewModel().boxList.value != null })  // the slots load before a user taps one
        firstItem(box.findViewById(R.id.box_list)).performClick()
        // Tapping a slot opens a fragment tagged "select"; its view must exist before anything in
        // it is tapped.
        assertTrue(idleUntil { box.supportFragmentManager.findFragmentByTag("select")?.view != null })
        val select = box.supportFragmentManager.findFragmentByTag("select")!!.requireView()
        // Picks the first box in the bag and confirms with okButton, which puts it into the slot.
        firstItem(select.findViewById(R.id.materialListView)).findViewById<View>(R.id.equip_state).performClick()
        select.findViewById<View>(R.id.okButton).performClick()
        val open = firstItem(box.findViewById(R.id.box_list)).findViewById<TextView>(R.id.open_box_bt)
        // The slot's open button must show with the open text once the box is ready; opening it
        // shows a reward dialog.
        assertTrue(idleUntil { open.isShown && open.text == app.getString(R.string.open) })
        open.performClick()
        assertTrue(dialogShows("星星"))
    }

    @Test
    fun treasureBoxSlotTappedWithNoBoxLeftInTheBagSaysSo() {
        login()
        val box = route<com.galrovio.rastar.ui.material.TreasureBoxActivity>("/material/box")
        assertTrue(idleUntil { box.getBoxViewModel().boxList.value != null })
        // auto_add_bt moves the bag's boxes (item 1) into the slots.
        click(box, R.id.auto_add_bt)
        val slots = box.findViewById<RecyclerView>(R.id.box_list)
        // Lays the slots out on each poll, and waits until the bag holds no item 1 and the second
        // slot shows its open button.
        assertTrue(idleUntil { slots.layout(0, 0, 1080, 1920); GlobalDataSource.material.value!!.none { it.itemId == 1 } && slots.getChildAt(1)?.findViewById<View>(R.id.open_box_bt)?.isShown == true })
        // The third slot, tapped with no box left in the bag, must be refused with the open bag
        // toast.
        slots.getChildAt(2).performClick()
        assertTrue(toasted(app.getString(R.string.has_to_open_bag)))
    }

    @Test
    fun skillsListAndUnlockWithSkillPoints() {
        login()
        val skills = route<Activity>("/skill/detail")
        // Each skill row shows its name and level; tapping skill_state raises the first skill from
        // 0 to 1.
        assertTrue(shows(skills, "火球术 0"))
        firstItem(skills.findViewById(R.id.skill_list)).findViewById<View>(R.id.skill_state).performClick()
        assertTrue(shows(skills, "火球术 1"))
    }

    @Test
    fun spendingTheLastSkillPointsShowsZeroAndAFurtherUpgradeIsRefused() {
        login("13800000002") // the seed's traveler (level 2) holds 5 skill points
        val skills = route<Activity>("/skill/detail")
        val list = skills.findViewById<RecyclerView>(R.id.skill_list)
        assertTrue(shows(skills, "火球术 0"))
        for ((row, shown) in listOf(0 to "火球术 1", 0 to "火球术 2", 1 to "冰霜新星 1")) { // 1 + 2 + 2 points
            // firstItem only lays the list out and waits for rows; the row tapped is the one at
            // that pair's index.
            firstItem(list); list.getChildAt(row).findViewById<View>(R.id.skill_state).performClick()
            assertTrue(shows(skills, shown))
        }
        // The points line, formatted with 0, shows that no points are left.
        assertTrue(shows(skills, app.getString(R.string.game_material_skill, 0)))
        firstItem(list).findViewById<View>(R.id.skill_state).performClick()
        assertTrue(toasted(app.getString(R.string.npc_skill_point_not_enough)))
    }

    @Test
    fun exchangeWithTooFewStarsShowsTheFailedDialog() {
        login()
        val detail = route<Activity>("/goods/detail/activity") { withLong("itemId", 4L) }
        assertTrue(shows(detail, "10元话费"))
        click(detail, R.id.buy_now)
        val checkout = launch<Activity>(started())
        // This good needs a phone number, so the account field is filled before buy_btn.
        checkout.findViewById<TextView>(R.id.account_edit).text = "13912345678"
        click(checkout, R.id.buy_btn)
        assertTrue(dialogShows("数量不足"))
    }

    @Test
    fun barragesAddedAfterAClearPlayWithoutTheClearedOnes() {
        // A Barrage carrying only its text.
        fun shot(text: String) = barrage.Barrage().apply { content = text }
        // frames come with the looper's clock, as on a device, not all at once when an animator starts
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        try {
            val view = com.galrovio.rastar.view.barrage.BarrageView(app, null)
            // The view is never attached to a window; this layout alone gives it its size.
            view.layout(0, 0, 1080, 600) // room for several rows
            view.addBarrages(listOf(shot("a"), shot("b"), shot("c")))
            shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS) // one flies, two wait
            // Cleared while a is in flight and b and c are waiting.
            view.clearBarrages()
            view.addBarrage(shot("d"))
            repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) } // the one in flight lands; d plays on
            // Reads every child as a TextView; after the clear only d's views may remain.
            val shown = (0 until view.childCount).map { (view.getChildAt(it) as TextView).text.toString() }
            assertTrue(shown.isNotEmpty())
            // Repeats collapse, so the check is only that no cleared text is still on screen.
            assertEquals(listOf("d"), shown.distinct())
        } finally {
            // Unpauses even when the test fails, because the paused state is static and would
            // otherwise hold for the tests that run after.
            org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        }
    }

    @Test
    fun barragesPlayAgainAfterTheViewIsDetachedMidFlightAndReattached() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        try {
            // A bare activity gives the view a window to attach to and detach from.
            val screen = Robolectric.buildActivity(Activity::class.java).also { opened += it }.setup().get()
            val box = android.widget.FrameLayout(screen).also { screen.setContentView(it) }
            val view = com.galrovio.rastar.view.barrage.BarrageView(screen, null)
            // 45 dp in pixels: at density 2 that is 90 px.
            box.addView(view, ViewGroup.LayoutParams(1080, (45 * app.resources.displayMetrics.density).toInt())) // one row
            // Sixty characters keep the text in flight long enough to be detached mid-flight.
            view.addBarrage(barrage.Barrage().apply { content = "a".repeat(60) })
            // Steps of 20 ms catch the first child as soon as it appears.
            assertTrue(idleUntil(20) { view.childCount > 0 }) // it flies in the only row
            box.removeView(view) // e.g. its page scrolls away
            box.addView(view)
            // After reattaching, the barrage must play again rather than stay lost with the
            // interrupted flight.
            assertTrue(idleUntil(100) { view.childCount > 0 })
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        }
    }

    @Test
    fun barragesAddedWhileTheViewIsDetachedWaitForItsReattach() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        try {
            val screen = Robolectric.buildActivity(Activity::class.java).also { opened += it }.setup().get()
            val box = android.widget.FrameLayout(screen).also { screen.setContentView(it) }
            val view = com.galrovio.rastar.view.barrage.BarrageView(screen, null)
            box.addView(view, ViewGroup.LayoutParams(1080, 600))
            // Half a second lets the attached view lay out before it is detached.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS) // laid out
            box.removeView(view)
            view.addBarrage(barrage.Barrage().apply { content = "a" })
            // Five seconds of looper time pass while the view is detached.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
            assertEquals(0, view.childCount) // nothing runs on the detached view
            box.addView(view)
            assertTrue(idleUntil(100) { view.childCount > 0 })
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        }
    }

    @Test
    fun barragesAfterTheViewShrinksKeepToTheRowsThatFit() {
        // Row height, 30 dp, in pixels: at density 1 that is 30 px, so 3.5 rows are 105 px and 1.5
        // rows are 45 px.
        val row = 30 * app.resources.displayMetrics.density
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        try {
            val view = com.galrovio.rastar.view.barrage.BarrageView(app, null)
            view.layout(0, 0, 1080, (row * 3.5f).toInt()) // three rows
            view.layout(0, 0, 1080, (row * 1.5f).toInt()) // e.g. the keyboard opens: one row is left
            view.addBarrages(listOf("a", "b", "c").map { barrage.Barrage().apply { content = it } })
            val tops = HashSet<Int>()
            // Over 100 steps of 200 ms (20 s), records the topMargin of each child on screen.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
                for (i in 0 until view.childCount) tops += (view.getChildAt(i).layoutParams as ViewGroup.MarginLayoutParams).topMargin
            }
            // Every barrage ran in the top row, at margin 0; no row from the taller size was used.
            assertEquals(setOf(0), tops)
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        }
    }
}
