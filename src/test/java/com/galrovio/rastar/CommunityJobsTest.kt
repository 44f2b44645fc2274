/*
 * Drives the app's community screens under Robolectric against the backend replacement, the way a
 * user reaches them. Each test signs in through the real LoginViewModel with a code read from the
 * stub's SMS endpoint. It then opens screens by route or by tapping text, and checks shown texts,
 * toasts and dialogs, or reads backend state directly through BBSRemoteDataSource. Opening a
 * screen always follows one path: top makes sure a screen of this test's app exists,
 * Router.navigate records a started intent, and next builds that activity and pumps the main
 * looper. Stored values are seeded before each test, and the user is signed out after it.
 */
package com.galrovio.rastar

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.galrovio.common.router.Router
import app.router.RouteNavigator
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.body.PKPostBody
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.extensions.buildCommentSpan
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.LoginActivity
import com.galrovio.rastar.ui.bbs.*
import com.galrovio.rastar.ui.discuss.DiscussFragment
import com.galrovio.rastar.viewmodel.LoginViewModel
import com.google.android.material.tabs.TabLayout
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
import java.net.URL
import java.util.concurrent.TimeUnit

/** The community jobs as a user reaches them: the tab, routes and taps, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setup() {
        // Returns at once when this JVM already started the stub, so only the first test pays for
        // a start or a socket probe.
        Backend.ensureRunning()
        Steps.freshEventBus()
        AppManager.finishAll() // the stack outlives a test's app in one JVM
        // Stored before any activity of the test is built.
        StorageManager.putObject("privacy_policy", 99)
        StorageManager.putObject("show_discuss_guidance", true)
    }

    /**
     * Each test starts as a guest unless it calls login, which the guest test relies on.
     */
    @After fun signOut() = AccountManager.logout()

    /**
     * Each tick advances the paused main looper by 50 ms, running tasks that fall due, then sleeps
     * 30 ms of real time so HTTP replies from other threads can post their results. The default 60
     * ticks is 3 s of looper time and about 1.8 s of real time.
     */
    private fun idle(ticks: Int = 60) = repeat(ticks) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(30) }

    /**
     * Depth-first walk that appends the text of every shown TextView, in tree order, to the one
     * list shared by all recursive calls. A hidden ViewGroup's children fail isShown too, so a
     * hidden subtree adds nothing; EditTexts and buttons count because they are TextViews.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }
    private fun Activity.texts() = texts(window.decorView)
    /**
     * The latest dialog Robolectric recorded, even one already dismissed; it throws when no dialog
     * was ever shown, so callers use it right after a tap that opens one.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Returns the first shown TextView, depth-first, whose whole text equals label; a partial
     * match does not count, and null means none.
     */
    private fun find(v: View, label: String): View? {
        if (v.isShown && v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }
    /**
     * The id is looked up by name in the app's package at run time; the result is null when there
     * is no toast or its view has no such child.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(app.resources.getIdentifier("toast_msg", "id", app.packageName))?.text?.toString()

    /** Opens what the app starts next (after a route or a tap) as the device would. */
    private fun next(): Activity {
        // Navigation may be posted rather than immediate, so this polls for up to 100 single ticks
        // (5 s of looper time). nextStartedActivity consumes the intent, so each started screen is
        // built only once.
        var intent = shadowOf(app).nextStartedActivity
        repeat(100) { if (intent == null) { idle(1); intent = shadowOf(app).nextStartedActivity } }
        intent ?: error("nothing started")
        // The class comes from the intent's component name, so any screen a route or tap starts
        // (web page, login, gallery) can be built through setup without the caller naming its
        // type.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }
    }
    /** ARouter keeps the first test's context: start from a screen of this test's app, as the app always does. */
    private fun top() { if (AppManager.getTopActivity() == null) Robolectric.buildActivity(Activity::class.java).setup() }
    /**
     * params runs on the Postcard to add extras, for example withLong("postId", 5002L); the
     * returned activity has already been through setup and 60 idle ticks.
     */
    private fun route(path: String, params: Postcard.() -> Unit = {}): Activity {
        top()
        Router.navigate(path, withParams = params)
        return next()
    }

    /**
     * Goes through the real view model: request a code, wait 20 ticks, read the code the stub
     * recorded for this phone, log in, wait 40 ticks, and require a stored token.
     */
    private fun login(phone: String) {
        val vm = LoginViewModel()
        vm.sendVerificationCode(phone)
        idle(20)
        // The same property and default as Backend uses, so this reaches the stub the app talks
        // to.
        val port = System.getProperty("backend.port", "8800")
        // Takes the first "code" value, quoted or not: a body holding "code":"4821" and one
        // holding "code":4821 both yield 4821; the !! fails the test when the stub has no code for
        // this phone.
        val code = Regex("\"code\":\"?(\\w+)").find(URL("http://127.0.0.1:$port/stub/sms?phone=$phone").readText())!!.groupValues[1]
        vm.phoneLogin(PhoneLoginDto(null, null, phone, code, null))
        idle(40)
        assertTrue(AccountManager.hasToken())
    }

    @Test
    fun communityTabShowsFollowedPlatesInStoredOrderWithTheirPosts() {
        // Stored before HomeActivity is built, so the tab order is read from it: plate 3, then
        // plate 1, after the leading tab.
        StorageManager.putObject("plate_order", "[3, 1]")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // The second child of app_tab is the community tab.
        home.findViewById<ViewGroup>(R.id.app_tab).getChildAt(1).performClick()
        idle(60)
        val discuss = home.supportFragmentManager.fragments.first { it is DiscussFragment }.requireView()
        val tabs = discuss.findViewById<TabLayout>(R.id.sliding_tabs_discuss)
        assertEquals(listOf("综合讨论", "星辰大陆", "像素冒险"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The posts load after the tabs, so this polls up to 100 more single ticks, and the
        // assertion prints the collected texts when the text never appears.
        repeat(100) { if ("社区公约" !in texts(discuss).joinToString()) idle(1) }
        assertTrue(texts(discuss).toString(), "社区公约" in texts(discuss).joinToString())
    }

    @Test
    fun plateDetailShowsHeaderRulesModeratorsAndPostsByTab() {
        login("13800000002")
        val plate = route("/bbs/plate/detail") { withInt("plateId", 1) }
        assertTrue(plate is PlateActivity)
        val shown = plate.texts()
        assertTrue("星辰大陆" in shown && "精华" in shown && app.getString(R.string.plate_moderator) in shown)
        assertTrue(shown.joinToString().contains("新手开荒全攻略"))
        plate.findViewById<View>(R.id.plate_provisions).performClick()
        val rules = next() // the plate rules: a page of the backend replacement
        // The rules screen is checked by fetching its url extra over HTTP, not by what the WebView
        // renders.
        assertTrue(rules is com.galrovio.rastar.ui.bbs.WebActivity && URL(rules.intent.getStringExtra("url")).readText().contains("星辰大陆版规"))
    }

    @Test
    fun postDetailLikeCommentAndReply() {
        login("13800000003")
        val post = route("/bbs/post/detail") { withLong("postId", 5002L) }
        assertTrue(post.texts().joinToString().contains("新手开荒全攻略"))
        // Like state is read from the backend before and after the tap, so the check holds
        // whichever state the seed starts in.
        val liked = post(5002L).isLike
        post.findViewById<View>(R.id.like_layout).performClick()
        idle()
        assertNotEquals(liked, post(5002L).isLike)
        post.findViewById<View>(R.id.comment_layout).performClick()
        idle()
        dialogRoot().findViewById<EditText>(R.id.commentEditText).setText("照着做通关了")
        dialogRoot().findViewById<View>(R.id.comment_button).performClick()
        idle(40)
        assertTrue(post.texts().joinToString().contains("照着做通关了"))
        // Opens the reply dialog for that comment; the reply is then looked up under comment 6002
        // of post 5002.
        tap(post.window.decorView, "请问第二章怎么过？")
        dialogRoot().findViewById<EditText>(R.id.commentEditText).setText("先升级装备")
        dialogRoot().findViewById<View>(R.id.comment_button).performClick(); idle()
        assertTrue(runBlocking { BBSRemoteDataSource.getCommentDetail(5002L, 6002L) }.replyList.any { it.content == "先升级装备" })
    }

    @Test
    fun guestOpeningAPostGoesToLoginAndEmptyCommentIsRefused() {
        // A guest's post screen finishes itself at once and the next started screen is the login
        // page.
        assertTrue(route("/bbs/post/detail") { withLong("postId", 5002L) }.isFinishing)
        assertTrue(next() is LoginActivity)
        login("13800000003")
        val post = route("/bbs/post/detail") { withLong("postId", 5002L) }
        post.findViewById<View>(R.id.comment_layout).performClick()
        idle()
        dialogRoot().findViewById<View>(R.id.comment_button).performClick()
        idle()
        assertEquals(app.getString(R.string.comment_can_not_be_null), toast())
        // The refused send leaves the comment dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Climbs from the TextView matching label through its parents to the first one with a click
     * listener and clicks it. It errors with the visible texts when the label is absent; first
     * throws when no ancestor is clickable.
     */
    private fun tap(root: View, label: String) =
        generateSequence(find(root, label) ?: error("no '$label' in ${texts(root)}")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick().also { idle() }
    /**
     * Reads the post straight from the backend on the test thread; it throws for a post the
     * backend no longer has, which the clean test turns into isFailure.
     */
    private fun post(id: Long) = runBlocking { BBSRemoteDataSource.getPostDetail(id) }

    @Test
    fun followAndUnfollowAPlateFromItsPage() {
        login("13800000003")
        val plate = route("/bbs/plate/detail") { withInt("plateId", 2) }
        fun followed() = runBlocking { BBSRemoteDataSource.getPlateDetail(2) }.isFollow
        val before = followed()
        // Two taps toggle the follow state and back, so the test passes from either seed state and
        // leaves plate 2 as it found it.
        plate.findViewById<View>(R.id.focus_bt).performClick(); idle()
        assertNotEquals(before, followed())
        plate.findViewById<View>(R.id.focus_bt).performClick(); idle()
        assertEquals(before, followed())
    }

    @Test
    fun plateManageHotTopicsTagModeratorsAndOfficialPostsOpenByRoute() {
        login("13800000002")
        // Each route's screen is checked for one text from the seed.
        assertTrue(route("/bbs/plate/manage").texts().joinToString().contains("像素冒险"))
        assertTrue(route("/bbs/hot/topic").texts().joinToString().contains("新手攻略"))
        assertTrue(route("/bbs/tag/info") { withInt("categoryId", 1001) }.texts().joinToString().contains("新手攻略"))
        assertTrue("官方小助手" in route("/bbs/moderator/list") { withInt("plateId", 1) }.texts())
        assertTrue(route("/bbs/official") { withInt("moduleId", 2) }.texts().joinToString().contains("像素冒险 2.0 版本更新公告"))
    }

    @Test
    fun postMenuFavoursReportsAndTags() {
        login("13800000001") // moderator of every plate
        val detail = route("/bbs/post/detail") { withLong("postId", 5002L) }
        detail.findViewById<View>(R.id.action_more).performClick(); idle()
        tap(dialogRoot(), app.getString(R.string.favor))
        assertTrue(post(5002L).isCollection)
        detail.findViewById<View>(R.id.action_more).performClick(); idle()
        tap(dialogRoot(), app.getString(R.string.report))
        val report = next()
        // The first send, before any type is chosen, must be refused with the select-type toast;
        // the send after choosing a type is not checked.
        report.findViewById<View>(R.id.action_send).performClick(); idle()
        assertEquals(app.getString(R.string.select_report_type), toast())
        tap(report.window.decorView, "Spam")
        report.findViewById<View>(R.id.action_send).performClick(); idle()
        detail.findViewById<View>(R.id.action_more).performClick(); idle()
        tap(dialogRoot(), app.getString(R.string.add_tag))
        assertTrue(next() is AddTagActivity)
    }

    @Test
    fun moderatorsPostMenuCleansTheAuthorsPostsInThePlateWithOneKey() {
        login("13800000001") // moderator of every plate
        val detail = route("/bbs/post/detail") { withLong("postId", 5006L) } // pixel's camp PK in plate 1
        detail.findViewById<View>(R.id.action_more).performClick(); idle()
        tap(dialogRoot(), app.getString(R.string.a_key_clean_post))
        // Confirms the clean in the dialog the menu entry opened.
        dialogRoot().findViewById<View>(R.id.ok).performClick(); idle()
        assertTrue(runCatching { post(5006L) }.isFailure)
        assertEquals(5008L, post(5008L).id) // pixel's moment in plate 3 stays
    }

    @Test
    fun aPkPostsMenuShares() {
        login("13800000002")
        val detail = route("/bbs/post/detail") { withLong("postId", 5005L) } // a running camp PK of the seed
        detail.findViewById<View>(R.id.action_more).performClick(); idle()
        tap(dialogRoot(), app.getString(R.string.share))
        // The share entry of a PK post's menu starts ShareActivity.
        assertTrue(next() is com.galrovio.rastar.share.ShareActivity)
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "h4000dp") // the plate's whole list on screen
    fun aSecondPostSharedFromAPlatesListSharesThatPost() {
        login("13800000002")
        val plate = route("/bbs/plate/detail") { withInt("plateId", 1) }
        // Flattens the whole view tree, hidden views included; the filter keeps only shown menu
        // buttons.
        fun views(v: View, out: MutableList<View> = ArrayList()): List<View> { out += v; if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out); return out }
        // Climbs to the ancestor whose parent is the RecyclerView, the list row the view belongs
        // to.
        fun item(v: View): View = if ((v.parent as View) is androidx.recyclerview.widget.RecyclerView) v else item(v.parent as View)
        val mores = views(plate.window.decorView).filter { it.id == R.id.post_item_more && it.isShown }
        assertTrue(mores.size >= 2)
        mores[0].performClick(); idle() // the first post's menu, closed unused
        ShadowDialog.getLatestDialog().dismiss(); idle()
        // The first menu is opened and dismissed unused, so a later share cannot borrow the first
        // post's menu. Each later menu is then opened in turn until its dialog offers share; the
        // shared description must appear among that row's texts.
        val pk = mores.drop(1).firstOrNull { it.performClick(); idle(); find(dialogRoot(), app.getString(R.string.share)) != null }
            ?: error("no post to share in ${mores.map { texts(item(it)) }}")
        tap(dialogRoot(), app.getString(R.string.share))
        val shared = next().intent.getStringExtra("share_description")!!
        assertTrue(shared, shared in texts(item(pk)).joinToString())
    }

    @Test
    fun followingListsTopicsTabShowsTheFollowedTopics() {
        login("13800000002") // follows topics 1001 and 1003 in the seed
        val following = route("/user/following/list")
        (find(following.window.decorView, app.resources.getStringArray(R.array.following_tabs)[1])!!.parent as View).performClick(); idle() // its tab
        assertTrue(following.texts().toString(), following.texts().containsAll(listOf("新手攻略", "版本爆料")))
    }

    @Test
    fun commentThreadShowsRepliesAndLikesTheComment() {
        login("13800000002") // wrote reply 7001 under comment 6001
        val detail = route("/bbs/post/detail") { withLong("postId", 5002L) }
        // Tapping the comment's text opens its thread screen.
        tap(detail.window.decorView, "写得很详细，已加精！")
        val thread = next()
        assertTrue(thread is CommentDetailActivity)
        val replies = thread.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter as com.galrovio.rastar.adapter.ReplyListAdapter
        assertEquals(listOf("谢谢支持~"), replies.items.map { it.content })
        // Like state is read from the backend, so the check holds whichever way the seed starts.
        fun liked() = runBlocking { BBSRemoteDataSource.getCommentDetail(5002L, 6001L) }.isLike
        val before = liked()
        thread.findViewById<View>(R.id.comment_praise_layout).performClick(); idle()
        assertNotEquals(before, liked())
        val list = thread.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        list.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.comment_item_more).performClick(); idle()
        // Tapped twice: the first delete is the reply's menu entry, the second is in the dialog
        // that entry opens.
        tap(dialogRoot(), app.getString(R.string.delete))
        tap(dialogRoot(), app.getString(R.string.delete))
        // Passes whether the adapter ends with an empty list or none.
        assertTrue(replies.items.isNullOrEmpty())
    }

    @Test
    fun aMomentWithOnePictureOpensItInTheGallery() {
        login("13800000002") // wrote moment 5003 with one picture
        val moment = route("/bbs/post/detail") { withLong("postId", 5003L) }
        (moment.findViewById<View>(R.id.image_view_single).parent as View).performClick()
        assertTrue(next() is com.galrovio.rastar.ui.image.GalleryActivity)
    }

    @Test
    fun aTextSelectionThatGetsNoMenuLeavesThePostOpen() {
        login("13800000003")
        val post = route("/bbs/post/detail") { withLong("postId", 5002L) }
        // Every callback answers false, so creating the mode is declined; the assertion expects
        // null from startActionMode while the post screen stays up.
        val declined = object : android.view.ActionMode.Callback {
            override fun onCreateActionMode(mode: android.view.ActionMode, menu: android.view.Menu) = false
            override fun onPrepareActionMode(mode: android.view.ActionMode, menu: android.view.Menu) = false
            override fun onActionItemClicked(mode: android.view.ActionMode, item: android.view.MenuItem) = false
            override fun onDestroyActionMode(mode: android.view.ActionMode) {}
        }
        assertNull(post.findViewById<com.galrovio.rastar.view.widget.ThreadContentWebView>(R.id.post_content).startActionMode(declined))
    }

    @Test
    fun aTurnedPostDetailShowsThePostOnce() {
        login("13800000002")
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, android.content.Intent(app, PostDetailActivity::class.java).putExtra("postId", 5005L)).setup()
        idle()
        // Recreates the activity as a configuration change does; exactly one fragment tagged
        // detail_fragment must remain afterwards.
        detail.recreate()
        idle()
        assertEquals(1, detail.get().supportFragmentManager.fragments.count { it.tag == "detail_fragment" })
    }

    @Test
    fun anotherUsersPageShowsTheirMomentsAndPostsTabs() {
        login("13800000002")
        top()
        Router.navigate("/user/info") { withLong("roleId", 10001L) }
        // Built from the started intent directly rather than through next, to keep the controller
        // that destroys the screen below.
        val opened = Robolectric.buildActivity(com.galrovio.rastar.ui.user.UserInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = opened.get().also { idle() }
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.user_pager)
        // The pager must have two pages, titled Moments and Posts in that order.
        assertEquals(listOf("Moments", "Posts"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        val pages = (pager.adapter as com.galrovio.rastar.adapter.FragmentPageAdapter).fragments
        opened.pause().stop().destroy() // its observer of the signed-in user does not outlive the screen
        assertEquals(listOf(3, 1), pages.map { it.requireArguments().getInt("postType") }) // moments, then posts
    }

    @Test
    fun aUsersPageShowsTheirMomentOfThreePictures() {
        login("13800000002")
        top()
        Router.navigate("/user/info") { withLong("roleId", 10003L) } // 像素猫, who wrote moment 5008 with three pictures
        var intent = shadowOf(app).nextStartedActivity
        // The same polling as next, keeping the controller so the screen can be destroyed.
        repeat(100) { if (intent == null) { idle(1); intent = shadowOf(app).nextStartedActivity } }
        val opened = Robolectric.buildActivity(com.galrovio.rastar.ui.user.UserInfoActivity::class.java, intent).setup()
        val page = opened.get().also { idle() }
        // Collects every post_images group without looking inside one; the test expects a single
        // grid holding three pictures.
        fun grids(v: View): List<ViewGroup> = if (v.id == R.id.post_images) listOf(v as ViewGroup) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { grids(g.getChildAt(it)) } }.orEmpty()
        val pictures = grids(page.window.decorView).map { it.childCount }
        opened.pause().stop().destroy()
        assertEquals(listOf(3), pictures)
    }

    @Test
    fun aServerLinkOpensTheFullCommentTextTheGalleryAndTheWebPage() {
        login("13800000002")
        top()
        // A server link with the app's scheme opens the full comment text screen.
        RouteNavigator.navigate("ltcapp://app.example/bbs/comment/content?comment=hello")
        assertTrue("hello" in next().texts())
        Router.navigate("/photo/gallery") { withInt("index", 1); withCharSequenceArray("urls", arrayOf("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")) }
        // Index 1 with two urls must show the count string formatted with 2 and 2.
        assertTrue(app.getString(R.string.xing_ping_video_count, 2, 2) in next().texts())
        val port = System.getProperty("backend.port", "8800")
        val web = route("/web/detail") { withString("url", "http://127.0.0.1:$port/api/app/config/switch") }
        val view = web.findViewById<android.webkit.WebView>(R.id.web_view)
        // The stub's page gets no "app" JavaScript interface, while the https event page below
        // does.
        assertNull(shadowOf(view).getJavascriptInterface("app"))
        val trusted = route("/web/detail") { withString("url", "https://partner.example/event") }
        assertNotNull(shadowOf(trusted.findViewById<android.webkit.WebView>(R.id.web_view)).getJavascriptInterface("app"))
    }

    @Test
    fun campPkDetailShowsBothCampsAndOpensTheWinnerList() {
        login("13800000002")
        // Creates a fresh camp PK with two camps, so the check does not depend on a seed post.
        val pk = runBlocking { BBSRemoteDataSource.pkPostPush(PKPostBody(1, 0, "", null, 1, "红蓝之争", 1, listOf("红队", "蓝队"))) }
        val detail = route("/bbs/post/detail") { withLong("postId", pk.id) } as PostDetailActivity
        idle()
        // The detail screen puts the camp view in the fragment tagged detail_fragment.
        val camp = detail.supportFragmentManager.findFragmentByTag("detail_fragment") as CampPKDetailFragment
        val camps = camp.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter as com.galrovio.rastar.adapter.CampPKDetailAdapter
        assertEquals(listOf("红队", "蓝队"), camps.items.map { it.campInfoData.unitName })
        detail.findViewById<View>(R.id.winning_list).performClick()
        assertTrue(next() is CampPkWinListActivity)
    }

    @Test
    fun aCampRowsVoteRaisesItsShareAndTakesTheStakeAndTooFewOreIsRefused() {
        // Opens the seed PK and returns the screen with the support button of its first row, which
        // must be shown.
        fun open(): Pair<Activity, View> {
            val detail = route("/bbs/post/detail") { withLong("postId", 5005L) } // the seed's running camp PK: 火焰 300, 冰霜 200
            val rows = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
            System.out.println("ROWS " + rows.height + " " + rows.childCount + " " + (0 until rows.childCount).map { rows.getChildAt(it).let { c -> "${c.top}/${c.height}/${c.alpha}" } })
            return detail to rows.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.support).also { assertTrue(it.isShown) }
        }
        login("13900000026") // a new user: 100 ore, short of the 1000 a vote takes at least
        open().second.performClick(); idle()
        dialogRoot().findViewById<View>(R.id.sure).performClick(); idle()
        assertEquals(app.getString(R.string.resources_error), toast())
        // Signs the first user out so the second login starts from a guest.
        AccountManager.logout()
        login("13800000002") // 1600 ore
        val (detail, support) = open()
        support.performClick(); idle()
        dialogRoot().findViewById<View>(R.id.sure).performClick(); idle() // the dialog's 1000
        // The first camp goes from 300 to 300 + 1000 = 1300.
        assertEquals(1300, post(5005L).postInteractiveDetailModel.unitDataModel.unitInfoModelList[0].propUnitNum)
        val camp = (detail as PostDetailActivity).supportFragmentManager.findFragmentByTag("detail_fragment") as CampPKDetailFragment
        // What the voter has left: 1600 − 1000 = 600.
        assertEquals(600, camp.resourcesMax)
    }

    @Test
    fun villagerPkDetailShowsBothSidesAndRefusesAJoinWithoutGameRecords() {
        login("13800000002")
        val detail = route("/bbs/post/detail") { withLong("postId", 5007L) } // the seed's villager PK
        assertTrue(detail.texts().containsAll(listOf("5200", "战力", "像素猫")))
        // Joining needs the user's game records, so the confirm is refused with the game-info
        // toast.
        find(detail.window.decorView, app.getString(R.string.go_now))!!.performClick(); idle()
        find(dialogRoot(), app.getString(R.string.confirm))!!.performClick(); idle()
        assertEquals(app.getString(R.string.game_info_error), toast())
    }

    @Test
    fun aHtmlTextWithTwoPicturesLoadsBoth() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The TextView is set as content, so it is attached to a window while the pictures load.
        val text = TextView(screen).also { screen.setContentView(it) }
        idle(5)
        val files = "http://127.0.0.1:${System.getProperty("backend.port", "8800")}/files/img"
        text.text = androidx.core.text.HtmlCompat.fromHtml("<p><img src=\"$files/guide1.png\"/></p><p><img src=\"$files/post5002.png\"/></p>", 0, com.galrovio.common.view.glide.GlideImageGetter(text), null)
        // Each image span carries a UrlDrawable whose inner drawable is filled in when its picture
        // arrives; Steps.idle then polls until both are set.
        val pictures = (text.text as android.text.Spanned).getSpans(0, text.text.length, android.text.style.ImageSpan::class.java).map { it.drawable as com.galrovio.common.view.glide.UrlDrawable }
        assertEquals(2, pictures.size)
        assertTrue(Steps.idle(100) { pictures.all { it.drawable != null } })
    }

    @Test
    fun aReplysMentionLinksTheMentionedNameItself() {
        // With an author passed, the reply may carry a link for the author too, so the mention's
        // span is picked by user id; without one, exactly one span must exist. Either way it must
        // cover "@" plus the name, nothing more.
        val reply = buildCommentSpan("谢谢@像素猫的攻略", listOf(com.galrovio.rastar.data.body.AtUser(10003L, "像素猫")), com.galrovio.rastar.data.model.Author(nickName = "星河旅人", id = 10002L))
        val mention = reply.getSpans(0, reply.length, com.galrovio.rastar.view.text.UserLinkSpan::class.java).single { it.userId == 10003L }
        assertEquals("@像素猫", reply.subSequence(reply.getSpanStart(mention), reply.getSpanEnd(mention)).toString())
        val comment = buildCommentSpan("谢谢@像素猫的攻略", listOf(com.galrovio.rastar.data.body.AtUser(10003L, "像素猫")))
        val plain = comment.getSpans(0, comment.length, com.galrovio.rastar.view.text.UserLinkSpan::class.java).single()
        assertEquals("@像素猫", comment.subSequence(comment.getSpanStart(plain), comment.getSpanEnd(plain)).toString())
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "h4000dp") // the whole list on screen
    fun hotTopicsReorderedByAnUpdateShowTheirNewRanksAndDividers() {
        login("13800000002")
        val list = route("/bbs/hot/topic").findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        val topics = list.adapter as com.galrovio.rastar.adapter.HotTopicListAdapter
        assertTrue(topics.items.size >= 2)
        val reordered = topics.items.reversed() // as a reload delivers new hot numbers to a screen that was stopped
        topics.submitList(reordered); idle()
        // The tall screen lets every row be laid out, so findViewByPosition finds a view for each
        // position.
        val rows = reordered.indices.map { list.layoutManager!!.findViewByPosition(it)!! }
        assertEquals(reordered.map { it.childModuleName }, rows.map { it.findViewById<TextView>(R.id.content_view).text.toString() })
        // Ranks follow the row's position, not the item: three topics show 1, 2, 3 after
        // reversing, and only the last row hides its divider.
        assertEquals(reordered.indices.map { "${it + 1}" }, rows.map { it.findViewById<TextView>(R.id.ranking).text.toString() })
        assertEquals(reordered.indices.map { it != reordered.lastIndex }, rows.map { it.findViewById<View>(R.id.divider).visibility == View.VISIBLE })
    }

    @Test
    fun aLinkInACommentsFullTextOpensTheAppsWebPage() {
        login("13800000002")
        val screen = route("/bbs/comment/content") { withString("comment", "<a href=\"https://partner.example/event\">活动</a>") }
        val content = screen.findViewById<TextView>(R.id.content)
        val text = content.text as android.text.Spanned
        // Clicks the span directly instead of a touch, and it must start WebActivity.
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).single().onClick(content) // the one link a tap can reach
        assertTrue(next() is com.galrovio.rastar.ui.bbs.WebActivity)
    }
}
