package com.pritatix.sdk

import android.app.Activity
import android.app.Application
import android.widget.EditText
import com.pritatix.sdk.callback.IPritaTixCallback
import com.pritatix.sdk.callback.IPritaTixInitCallback
import com.pritatix.sdk.channel.pritatix.PritatixUserManager
import com.pritatix.sdk.dialog.DialogStack
import com.pritatix.sdk.channel.pritatix.`object`.MtCodeBean
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog
import com.pritatix.sdk.util.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each job of the SDK through its public calls, as a game calls them; the panels by their views. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkJobsTest {
    private lateinit var game: Activity
    private val events = mutableListOf<String>()
    private val callback = object : IPritaTixCallback {
        override fun loginCallBack(msg: String) { events += "login $msg" }
        override fun loginOutCallBack(msg: String) { events += "logout $msg" }
        override fun payCallBack(msg: String) { events += "pay $msg" }
        override fun quitCallBack(msg: String) { events += "quit $msg" }
    }
    private var initResult: Boolean? = null

    /** The game starts the SDK; [agreed]: the player agreed to the privacy policy on an earlier start. */
    private fun start(agreed: Boolean = true) {
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        SharedPreferencesUtil.put(game, SdkConstant.POLICY_EXIST_KEY, agreed)
        PritatixSDK.initSDK(game, callback, IPritaTixInitCallback { initResult = it })
        Panels.settle()
    }

    @Before
    fun init() {
        // the SDK's singletons outlive a test's activity: start each job afresh
        PritatixUserManager.getInstance().apply { loginIndexDialog = null; setUserBean(null) }
        DialogStack.getInstance().clear()
        start()
    }

    /** The game's own server signed in a real-named player, an adult unless [adult] is "0"; the game hands its answer to the SDK. */
    private fun signIn(adult: String = "1") {
        PritatixSDK.getInstance().loginNotify(
            """{"status":"1","username":"13800001111","sid":"9001","token":"t1","realNameAuth":"1","adult":"$adult","isSetPwd":1}""")
        Panels.settle()
        Panels.print("user agreement")
        Panels.tap(game, "btn_positive") // the player agrees to the user agreement the SDK shows after sign-in
        Panels.settle(500)
        Panels.print("after sign-in")
        assertTrue("signed in: $events ${Panels.toast()} ${PritatixUserManager.getInstance().loginUser?.objToStr()}", PritatixUserManager.getInstance().isUserLogin)
    }

    @Test
    fun initAsksPrivacyThenStopsOnTheMissingConfig() {
        assertEquals(false, initResult)
        start(agreed = false)
        Panels.print("privacy")
        assertTrue(Panels.texts().contains("同意"))
    }

    @Test
    fun loginNotifyWithBadAnswerReportsFailure() {
        PritatixSDK.getInstance().loginNotify("not json")
        Panels.settle()
        assertTrue(events.toString(), events.any { it.startsWith("login ") && it.contains("\"status\":\"-3\"") })
    }

    @Test
    fun webViewWithBadParamsOpensNothing() {
        PritatixSDK.getInstance().showWebView("https://help.example/faq")
        Panels.settle()
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun privacyAgreedInGameDeclaringNoPermissions() {
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).requestedPermissions = null
        initResult = null
        start(agreed = false)
        Panels.tap(game, "lt_btn_positive")
        assertEquals(false, initResult) // init goes on past the permissions and stops on the missing config
    }

    @Test
    fun loginPanelRejectsBadPhoneAndEmptyAccount() {
        PritatixUserManager.getInstance().showLoginIndexDialog(game)
        Panels.settle()
        Panels.find<EditText>(game, "et_content").setText("12345")
        Panels.tap(game, "lt_next_step")
        assertEquals("请输入正确的手机号码", Panels.toast())
        Panels.tap(game, "account_login")
        Panels.print("account login")
        Panels.tap(game, "btn_login")
        assertEquals("请输入账号", Panels.toast())
    }

    @Test
    fun loginPanelMasksSavedPasswordOfChosenAccount() {
        PritatixUserManager.getInstance().saveLoginUser(game, com.pritatix.sdk.bean.UserBean().apply {
            setUsername("traveler"); setUserpwd(com.pritatix.sdk.util.DesUtil.encrypt("pass1234", PritatixUserManager.CONFIG_FILE_NAME)) })
        val login = com.pritatix.sdk.channel.pritatix.dialog.LoginDialog(game)
        DialogStack.getInstance().push(login, game); Panels.settle()
        login.passwordOption.performClick() // the player shows the typed password, then picks a saved account
        login.usernameOption.performClick(); Panels.settle()
        login.mPopupWindow.contentView.findViewById<android.widget.ListView>(game.resources.getIdentifier("lt_lv_user", "id", game.packageName))
            .performItemClick(null, 0, 0)
        Panels.settle()
        assertEquals("pass1234", login.passwordEdit.text.toString())
        assertEquals(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, login.passwordEdit.inputType and android.text.InputType.TYPE_MASK_VARIATION)
    }

    @Test
    fun smsCodePanelShowsCodeAndNumber() {
        val code = MtCodeBean().apply { setCode("LT1234"); setMoPhone("10690000") }
        VerifySmsDialog(game, code, "13800001111", false).show()
        Panels.settle()
        Panels.print("sms code")
        assertTrue(Panels.texts().containsAll(listOf("LT1234", "10690000")))
    }

    @Test
    fun accountCentreShowsForSignedInUser() {
        signIn()
        PritatixSDK.getInstance().accountCenter(callback); Panels.settle()
        Panels.print("account centre")
        assertTrue(Panels.texts().toString(), Panels.texts().containsAll(listOf("当前账号：13800001111", "修改密码", "绑定手机", "实名认证")))
        // binding a phone asks the account host, which only the hidden config holds: the SDK stops on its network notice
        Panels.tap(game, "item_bind_phone")
        assertEquals("网络异常：-1001", Panels.toast())
    }

    @Test
    fun welcomeBarShowsMmidWithoutItsTestPrefix() {
        val bar = com.pritatix.sdk.channel.pritatix.view.WelcomeBar(game)
        bar.show("13800001111", "test_mytest_1")
        // read as it shows: here its slide-in animation ends, and closes it, at the first idle
        assertEquals(listOf("欢迎回来，mytest_1"), Panels.texts(bar.window!!.decorView))
    }

    @Test
    fun signInReportsMmidWithoutItsTestPrefix() {
        PritatixSDK.getInstance().loginNotify(
            """{"status":"1","username":"13800001111","sid":"9001","token":"t1","realNameAuth":"1","adult":"1","isSetPwd":1,"mmid":"test_mytest_1"}""")
        Panels.settle()
        Panels.tap(game, "btn_positive")
        Panels.settle(500)
        assertTrue(events.toString(), events.any { it.startsWith("login ") && it.contains("\"mmid\":\"mytest_1\"") })
    }

    @Test
    fun realNamePanelRejectsMalformedIdCard() {
        PritatixSDK.getInstance().realNameAuth { events += "realname $it" }
        Panels.settle()
        Panels.find<EditText>(game, "real_name_content").setText("张三")
        Panels.find<EditText>(game, "id_card_content").setText("1234567")
        Panels.tap(game, "btn_submit")
        assertEquals("请输入正确的身份证号码", Panels.toast())
    }

    @Test
    fun tipsDialogKeepsDefaultTitleWhenConfigNamesNone() {
        PritatixSDK.getInstance().start("Tips", { events += "tips $it" }, """{"tips":"服务器维护中"}""")
        Panels.settle()
        Panels.print("tips")
        assertTrue(Panels.texts().toString(), Panels.texts().containsAll(listOf("温馨提示", "服务器维护中")))
    }

    @Test
    fun payEndsUnpaid() {
        signIn()
        PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o1","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
        Panels.settle()
        val started = shadowOf(game).nextStartedActivityForResult ?: error("no pay screen: ${Panels.toast()} $events")
        @Suppress("UNCHECKED_CAST")
        val pay = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        Panels.print("pay")
        assertTrue(Panels.texts().toString(), Panels.texts().containsAll(listOf("13800001111", "6")))
        // the order goes to the pay host, which only the hidden config holds: the SDK shows the failed order
        Panels.tap(pay, "btn_pay"); Panels.settle(3000)
        Panels.print("pay result")
        assertTrue(Panels.texts().toString(), Panels.texts().any { it.contains("-1001") })
        Panels.tap(pay, "iv_close")
        assertTrue(events.toString(), events.any { it.startsWith("pay ") && it.contains("\"status\":\"2\"") })
        assertFalse(events.any { it.startsWith("pay ") && it.contains("\"status\":\"1\"") })
    }

    @Test
    fun payOfMinorEndsWithTheCheckCode() {
        signIn(adult = "0")
        // a minor's order is checked first at the pay host, which only the hidden config holds: the check fails
        PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o2","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
        Panels.settle(3000)
        assertTrue(events.toString(), events.any { it.startsWith("pay ") && it.contains("\"resultCode\":\"-13\"") })
    }

    @Test
    fun payScreenWithoutPayWaysStaysOpenOnPayTap() {
        signIn()
        val payWays = com.pritatix.sdk.util.PropertiesUtil.properties.getProperty("payWays")
        com.pritatix.sdk.util.PropertiesUtil.properties.setProperty("payWays", "") // a game that lists no pay way
        try {
            PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o2","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
            Panels.settle()
            val started = shadowOf(game).nextStartedActivityForResult ?: error("no pay screen: ${Panels.toast()} $events")
            @Suppress("UNCHECKED_CAST")
            val pay = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
            Panels.tap(pay, "btn_pay")
            assertFalse(pay.isFinishing)
            assertFalse(events.toString(), events.any { it.startsWith("pay ") })
        } finally {
            com.pritatix.sdk.util.PropertiesUtil.properties.setProperty("payWays", payWays)
        }
    }

    @Test
    fun payWayRowReusedForAnotherWayReportsThatWaysPosition() {
        signIn()
        PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o3","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
        Panels.settle()
        val started = shadowOf(game).nextStartedActivityForResult ?: error("no pay screen: ${Panels.toast()} $events")
        @Suppress("UNCHECKED_CAST")
        val pay = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        val ways = Panels.find<android.widget.ListView>(pay, "lv_type")
        assertTrue(ways.adapter.count >= 2)
        val row = ways.adapter.getView(0, null, ways)
        val reused = ways.adapter.getView(1, row, ways) // the list scrolled: the row of the first way shows the second
        assertEquals(1, (reused.tag as com.pritatix.sdk.pay.adapter.ViewHolder).position)
    }

    @Test
    fun payWhosePermissionRequestIsInterruptedOpensNoPayScreen() {
        signIn()
        // the game declares the phone state permission that paying asks for, and the player has not granted it yet
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).requestedPermissions = arrayOf(android.Manifest.permission.READ_PHONE_STATE)
        PritatixSDK.getInstance().pay("""{"money":600,"orderId":"o4","userId":"9001","zoneId":"S1","productName":"60 gems"}""", callback)
        Panels.settle()
        val asked = shadowOf(game).lastRequestedPermission ?: error("no permission asked: ${Panels.toast()} $events")
        shadowOf(game).nextStartedActivityForResult // the system's permission screen
        // the request is interrupted: the system gives the game empty results, which it hands to the SDK
        PritatixSDK.getInstance().onRequestPermissionsResult(asked.requestCode, arrayOf(), IntArray(0))
        Panels.settle()
        assertNull(shadowOf(game).nextStartedActivityForResult)
    }
}
