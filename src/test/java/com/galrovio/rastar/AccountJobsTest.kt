/*
 * Robolectric tests that drive the account and profile screens through their views: login by phone
 * code, password and WeChat, account binding and deletion, settings, the new-user guide, the Me
 * tab, other users' pages, followers, profile edits, notification settings, feedback, addresses,
 * assets and medals. A backend is started once for the class. signIn makes a new account from the
 * next phone number, so tests do not share a user. Screens opened through open are recorded so
 * signOut can tear them down and log out after each test. Asynchronous results are awaited by
 * polling with until.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import app.event.EventPoster
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.ui.account.*
import com.galrovio.rastar.ui.home.ProfileGuideActivity
import com.galrovio.rastar.ui.home.UserGuidanceActivity
import com.galrovio.rastar.ui.user.*
import com.galrovio.rastar.view.widget.FollowButton
import com.galrovio.rastar.view.widget.MedalView
import com.galrovio.rastar.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.URL
import com.galrovio.rastar.view.widget.ContentEditView
import java.util.concurrent.TimeUnit
import com.galrovio.common.extensions.formatCount

/** The account, Me-tab and profile screens, opened as the app opens them, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.ensureRunning()
        /**
         * JUnit builds a new instance for each test, so the counter lives in the companion. Each
         * default signIn takes the next number and so registers a new account.
         */
        private var phoneNo = 13900000500L
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Runs before every test: a fresh event bus, so subscribers left by earlier tests receive
     * nothing, and 99 stored under privacy_policy before any screen opens.
     */
    @Before fun agreed() { Steps.freshEventBus(); StorageManager.putObject("privacy_policy", 99) }
    /**
     * runCatching keeps a lifecycle step that throws on one controller from stopping the teardown
     * of the rest. logout then clears the account for the next test.
     */
    @After fun signOut() { opened.forEach { runCatching { it.pause().stop().destroy() } }; AccountManager.logout() }

    /**
     * Each round advances the main looper 50 ms and sleeps 25 ms, so that background network
     * threads can post their results; the default of 10 rounds takes about 0.75 s.
     */
    private fun idle(n: Int = 10) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25) }
    /**
     * Checks the condition up to 200 times with one idle round between checks, about 15 seconds in
     * all, then once more. It returns the result, which callers assert.
     */
    private fun until(done: () -> Boolean): Boolean { repeat(200) { if (done()) return true; idle(1) }; return done() }
    /**
     * Asks the local backend's sms endpoint (port from backend.port, 8800 by default) for the last
     * code sent to this phone and takes the JSON code field. It throws when no code has been sent
     * yet, which the phone-code test relies on by polling it with runCatching.
     */
    private fun sms(phone: String) = Regex("\"code\":\"(\\w+)\"").find(URL("http://127.0.0.1:${System.getProperty("backend.port", "8800")}/stub/sms?phone=$phone").readText())!!.groupValues[1]
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.galrovio.common.R.id.toast_msg)?.text?.toString()
    /**
     * setup runs create, start and resume and makes the view visible; the controller is recorded
     * for teardown, then 20 idle rounds let the screen load.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent(app, c)): T = Robolectric.buildActivity(c, i).also { opened += it }.setup().get().also { idle(20) }
    /**
     * Takes the next started intent off the shadow application's queue, so each intent is returned
     * only once.
     */
    private fun started(): Intent? { idle(20); return shadowOf(app).nextStartedActivity }
    @Suppress("UNCHECKED_CAST")
    private fun follow(): Activity = started()!!.let { open(Class.forName(it.component!!.className) as Class<Activity>, it) }
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Sets the text directly, without key events or focus changes.
     */
    private fun Activity.type(id: Int, s: String) { findViewById<TextView>(id).text = s }
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        // isShown needs the view and every ancestor to be visible and attached, so the texts of
        // hidden tabs and pages are left out.
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }
    private fun dialogTap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); idle() }
    /**
     * Clicks the first view, in depth-first order from the latest dialog's window, whose text
     * equals the label exactly; it fails with a null error when none matches.
     */
    private fun dialogText(label: String) { find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick(); idle() }
    private fun find(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }

    /** A validated network and mounted storage, as a device online reports them. */
    private fun online() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Wi-Fi is set as connected, and the next line adds the VALIDATED capability, so both
        // NetworkInfo checks and NetworkCapabilities checks report online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
    }

    /** A fresh account signed in with a phone code through LoginViewModel (as DataLayerTest does). */
    private fun signIn(phone: String = "${phoneNo++}"): UserInfo {
        val vm = LoginViewModel()
        vm.sendVerificationCode(phone)
        // The login starts only once riskInfoLiveData holds a value after the send call.
        assertTrue(until { vm.riskInfoLiveData.value != null })
        vm.phoneLogin(PhoneLoginDto(null, null, phone, sms(phone), null))
        // Signing in counts as done only when GlobalDataSource holds both the user info and the
        // material.
        assertTrue(until { GlobalDataSource.userInfo.value != null && GlobalDataSource.material.value != null })
        // Any activity that the login started is dropped, so follow and started in the test see
        // only what the test itself opens.
        shadowOf(app).clearNextStartedActivities()
        return GlobalDataSource.userInfo.value!!
    }

    @Test
    fun phoneCodeLoginFromTheLoginScreenAndAWrongCode() {
        val login = open(LoginActivity::class.java)
        // Tapping login before ticking the agreement box only shows the agreement toast.
        login.tap(R.id.phone_login)
        assertEquals(app.getString(R.string.agreement_check_content), toast())
        login.tap(R.id.checkbox); login.tap(R.id.phone_login)
        val phoneScreen = follow() as PhoneLoginActivity
        val phone = "${phoneNo++}"
        phoneScreen.type(R.id.phone_number_edit, phone)
        phoneScreen.tap(R.id.get_verification_code)
        assertTrue(until { runCatching { sms(phone) }.isSuccess })
        // A wrong code must show the error toast and leave no token; the backend's real code must
        // then finish both screens and leave a valid access token.
        phoneScreen.type(R.id.verification_code_edit, "000000")
        phoneScreen.tap(R.id.action_button)
        assertTrue(until { toast() == "验证码错误或已过期" })
        assertFalse(AccountManager.hasToken())
        phoneScreen.type(R.id.verification_code_edit, sms(phone))
        phoneScreen.tap(R.id.action_button)
        assertTrue(until { phoneScreen.isFinishing && login.isFinishing })
        assertTrue(AccountManager.isAccessTokenValid())
    }

    @Test
    fun passwordLogin() {
        val screen = open(PhoneLoginActivity::class.java, Intent(app, PhoneLoginActivity::class.java).putExtra("layout_status", 4))
        screen.type(R.id.account_edit, "traveler"); screen.type(R.id.password_edit, "pass1234")
        screen.tap(R.id.action_button)
        assertTrue(until { screen.isFinishing })
        // The screen may finish before the user info arrives, so the nickname is awaited on its
        // own.
        assertTrue(until { GlobalDataSource.userInfo.value?.nickname == "星海旅人" })
    }

    @Test
    fun wechatLoginWithoutWechatThenTheCodeLinksAPhone() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.checkbox); login.tap(R.id.wechat_login)
        assertEquals(app.getString(R.string.no_wechat), toast())
        EventPoster.post(39, "wx-code-${phoneNo}")   // the code WeChat hands back after authorising
        // The posted code opens the phone-link screen. Linking counts as done when the user info's
        // WeChat openId starts with wx-open-.
        val link = follow() as PhoneLoginActivity
        val phone = "${phoneNo++}"
        link.type(R.id.phone_number_edit, phone); link.tap(R.id.get_verification_code)
        link.type(R.id.verification_code_edit, sms(phone)); link.tap(R.id.action_button)
        assertTrue(until { GlobalDataSource.userInfo.value?.wechatUserInfo?.openId?.startsWith("wx-open-") == true })
    }

    @Test
    fun invitationCodeBackLogsOut() {
        signIn()
        val screen = open(InvitationCodeActivity::class.java)
        screen.type(R.id.invite_et, "ABC123"); screen.tap(R.id.ok)
        // Backing out of the invitation screen, even after a code was submitted, must leave no
        // token.
        screen.onBackPressed()
        assertFalse(AccountManager.hasToken())
    }

    @Test
    fun bindAndUnbindWechatAndDeleteAccountPage() {
        signIn()
        val screen = open(AccountBindSettingsActivity::class.java)
        assertEquals(app.getString(R.string.unbound_wechat), screen.findViewById<TextView>(R.id.wx_number).text)
        GlobalDataSource.bindWeChat("bind-${phoneNo}")   // WeChat's answer to the bind request
        assertTrue(until { screen.findViewById<TextView>(R.id.wx_number).text == app.getString(R.string.bound_wechat) })
        // Tapping bind on a bound account asks for confirmation, and ok must unbind it.
        screen.tap(R.id.bind_wx); dialogTap(R.id.ok)
        assertTrue(until { screen.findViewById<TextView>(R.id.wx_number).text == app.getString(R.string.unbound_wechat) })
        screen.tap(R.id.delete_account)
        val delete = follow()
        // The device is set online just before the delete tap, and the page that tap starts is
        // checked by its url extra.
        online()
        delete.tap(R.id.delete_btn)
        assertEquals("https://member.example/account_destroy/notice", started()!!.getStringExtra("url"))
    }

    @Test
    fun logoutFromSettingsAndTheDebugUrlSwitch() {
        signIn()
        val settings = open(UserSettingsActivity::class.java)
        // The settings live in a PreferenceFragmentCompat, and the first one found is used.
        val prefs = settings.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first()
        assertTrue(prefs.findPreference<androidx.preference.Preference>("key_pref_checkout_base_url")!!.isVisible)
        // Clicks the logout preference through the fragment, as a tap on it would, then confirms
        // in the dialog.
        prefs.onPreferenceTreeClick(prefs.findPreference("key_pref_logout"))
        dialogTap(R.id.ok)
        assertTrue(until { !AccountManager.hasToken() && settings.isFinishing })
    }

    @Test
    fun newUserGuidePicksAvatarNicknameAndPlates() {
        signIn()
        val home = open(HomeActivity::class.java)
        assertNotNull(home)
        // For a new account, home starts the profile guide, which follow then opens.
        val guide = follow() as ProfileGuideActivity
        guide.tap(R.id.next)                        // keep the first avatar
        assertTrue(until { guide.findViewById<View>(R.id.nickname_et).isShown })
        // An empty nickname must toast, and the guide stays on the nickname step.
        guide.type(R.id.nickname_et, "")
        guide.tap(R.id.next)
        assertEquals(app.getString(R.string.write_nickname_invalid), toast())
        guide.type(R.id.nickname_et, "新人${phoneNo}")
        guide.tap(R.id.next)
        // The last step shows skip and turns next into complete; tapping it must finish the guide.
        assertTrue(until { guide.findViewById<View>(R.id.skip_btn).isShown && guide.findViewById<TextView>(R.id.next).text == app.getString(R.string.complete) })
        guide.tap(R.id.next)
        assertTrue(until { guide.isFinishing })
        // A refresh from the server must show the guide's results: newUserState 1 and the new
        // nickname.
        GlobalDataSource.refreshUserInfo()
        assertTrue(until { GlobalDataSource.userInfo.value?.newUserState == 1 && GlobalDataSource.userInfo.value?.nickname == "新人${phoneNo}" })
    }

    @Test
    fun gestureGuideAndPrivacySettings() {
        // The gesture guide is opened before any sign-in and must not finish at once.
        val guide = open(UserGuidanceActivity::class.java)
        assertFalse(guide.isFinishing)
        signIn()
        val privacy = open(PrivacyAgreementSettingActivity::class.java)
        assertEquals(app.getString(R.string.privacy_agreement_setting), privacy.findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test
    fun meTabShowsTheSignedInUser() {
        val me = signIn("13800000003")
        val home = open(HomeActivity::class.java)
        // Child 3 is the fourth tab; its container must then show the signed-in nickname.
        home.findViewById<ViewGroup>(R.id.app_tab).getChildAt(3).performClick()
        assertTrue(until { me.nickname in texts(home.findViewById(R.id.container)) })
        home.findViewById<View>(R.id.user_setting).performClick()
        assertEquals(UserSettingsActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun profileCountsOfAMillionAndMoreShowInTenThousands() {
        // 1,500,000 shows as 150W, that is, 150 units of ten thousand.
        assertEquals("150W", formatCount(1500000L))
    }

    @Test
    fun otherUserPageFollowAndBlock() {
        signIn()
        val page = open(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("roleId", 10002L))
        assertTrue(until { "星海旅人" in texts(page.window.decorView) })
        val follow = page.findViewById<FollowButton>(R.id.focus_bt)
        follow.performClick()
        assertTrue(until { follow.isChecked })
        // Blocking takes a menu choice and a confirmation; unblocking takes only the menu choice,
        // and any toast after it is accepted.
        page.tap(R.id.action_more); dialogText(app.getString(R.string.add_black)); dialogTap(R.id.ok)
        page.tap(R.id.action_more); dialogText(app.getString(R.string.remove_black))
        assertTrue(until { toast() != null })
    }

    @Test
    fun followersAndFollowing() {
        val me = signIn("13800000002")
        val fans = open(FollowerActivity::class.java, Intent(app, FollowerActivity::class.java).putExtra("roleId", me.id))
        val following = open(FollowingActivity::class.java, Intent(app, FollowingActivity::class.java).putExtra("roleId", me.id))
        // Both lists are opened on the signed-in user's id, and each window must show more than
        // one text.
        assertTrue(until { texts(fans.window.decorView).size > 1 && texts(following.window.decorView).size > 1 })
    }

    @Test
    fun editProfileAndNicknameWithAnEmptyNickname() {
        signIn()
        val nick = open(ModifyNicknameActivity::class.java)
        // Confirming with the field untouched must toast; any toast text is accepted.
        nick.tap(R.id.ok)
        assertTrue(until { toast() != null })
        nick.type(R.id.nickname_et, "改名${phoneNo}"); nick.tap(R.id.ok)
        assertTrue(until { GlobalDataSource.userInfo.value?.nickname == "改名${phoneNo}" })
        val edit = open(UserInfoEditActivity::class.java)
        edit.tap(R.id.woman); edit.tap(R.id.submit)
        GlobalDataSource.refreshUserInfo()
        // After choosing woman and submitting, a refresh must report gender 2.
        assertTrue(until { GlobalDataSource.userInfo.value?.gender == 2 })
        val avatar = open(SaveAvatarActivity::class.java)
        assertFalse(avatar.isFinishing)
    }

    @Test
    fun notifyAndWechatNotifySettings() {
        signIn()
        // Built without open so that this controller can be paused and stopped before the refresh;
        // the test then waits for pushSetting to differ from 63.
        val notify = Robolectric.buildActivity(NotifySettingsActivity::class.java).also { opened += it }.setup()
        notify.get().tap(R.id.game_notify)
        notify.pause().stop()
        GlobalDataSource.refreshUserInfo()
        assertTrue(until { GlobalDataSource.userInfo.value!!.pushSetting != 63 })
        val wx = open(WxNotifySettingsActivity::class.java)
        assertTrue(wx.findViewById<View>(R.id.bind_to_wx).isShown)
        // The open-notify screen is checked only in that its exit tap completes.
        open(OpenWechatNotifyActivity::class.java).tap(R.id.exit_button)
    }

    @Test
    fun feedbackNeedsAnImageAndAnAddressIsAdded() {
        signIn(); online()
        val screen = open(UserFeedbackActivity::class.java)
        screen.type(R.id.feedback_content, "地图加载慢"); screen.type(R.id.feedback_contact_content, "qq 12345")
        screen.tap(R.id.feedback_submit)
        // Text without an image must not submit; the pick-a-picture toast shows instead.
        assertEquals(app.getString(R.string.tip_pick_pic_first), toast())
        val add = open(ModifyAddressActivity::class.java)
        add.tap(R.id.save_btn)
        // An empty address form toasts the name hint.
        assertEquals(app.getString(R.string.address_name_hint), toast())
        // These fields are ContentEditView, so they are set through editContent rather than type.
        listOf(R.id.name_txt to "张三", R.id.phone_txt to "13912345678", R.id.address_txt to "海港路1号").forEach { (id, v) -> add.findViewById<ContentEditView>(id).editContent = v }
        add.tap(R.id.save_btn)
        assertTrue(until { add.isFinishing })
        val list = open(AddressManagementActivity::class.java)
        assertTrue(until { list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.address_list).adapter!!.itemCount == 2 })  // the address + the add tile
    }

    @Test
    fun assetsAndMedals() {
        signIn()
        val assets = open(MyAssetsActivity::class.java, Intent(app, MyAssetsActivity::class.java).putExtra("assets_type", 5))
        assertTrue(until { texts(assets.window.decorView).isNotEmpty() })
        val medals = open(MedalActivity::class.java)
        // The medal container's child 1 must be a MedalView.
        assertTrue(medals.findViewById<ViewGroup>(R.id.medal_container).getChildAt(1) is MedalView)
    }

    @Test
    fun editProfileWithTheNicknameClearedIsNotSaved() {
        val me = signIn()
        val edit = open(UserInfoEditActivity::class.java)
        // With the nickname cleared, submit must toast and the screen must stay open.
        edit.findViewById<ContentEditView>(R.id.nickname).editContent = ""
        edit.tap(R.id.submit)
        assertEquals(app.getString(R.string.userinfo_nickname_can_not_be_empty), toast())
        assertFalse(edit.isFinishing)
        GlobalDataSource.refreshUserInfo()
        // A fixed wait rather than until, since the check is that the nickname stays unchanged.
        idle(20)
        assertEquals(me.nickname, GlobalDataSource.userInfo.value?.nickname)
    }
}
