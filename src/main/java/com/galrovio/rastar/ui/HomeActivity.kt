/*
 * Runs the app's main screen: a bottom tab bar swaps four fragments in one container, and a map
 * fragment sits in a second container underneath. The bar has two states, 100 for the app view and
 * -1 for the game map. initData registers observers on GlobalDataSource and starts loading.
 * initListener, once the privacy check passes, builds the bar listeners and the map fragment, then
 * reads the launch intent, which can be a push payload, a deep link or a PageEvent. Tab changes,
 * event-bus messages and user-info updates all go through showTabByTag, and every tab switch also
 * moves an analytics timer. Tabs 2 and 3 and the map send guests without a token to the login
 * page.
 */
package com.galrovio.rastar.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.jpush.android.api.JPushInterface
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.InitConfig
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.context.StatusBarUtils
import app.event.EventPoster
import app.event.MessageEvent
import app.route.activity.ThemeManager
import app.router.RouteNavigator
import com.galrovio.rastar.data.router.RouterPath
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.MainApp
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.event.PageEvent
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.receiver.PushMessageReceiver
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.ui.discuss.DiscussFragment
import com.galrovio.rastar.ui.map.MapViewFragment
import com.galrovio.rastar.ui.me.MeFragment
import com.galrovio.rastar.ui.members.MemberCenterFragment
import com.galrovio.rastar.ui.square.HomeFragment
import kotlinx.android.synthetic.main.activity_home.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered under this route path so Router navigation can open the activity; index and
 * childIndex are declared as route parameters, while onNewIntent reads the same keys straight from
 * the incoming intent.
 */
@Route(path = "/main/home")
class HomeActivity : BaseActivity() {
    @Autowired
    @JvmField
    var index = 0

    @Autowired
    @JvmField
    var childIndex = 0
    /**
     * The selected app tab, used to restore the bar highlight after leaving the map, after a
     * refused tab tap and in tab analytics; it keeps its value while the map is showing.
     */
    private var currentTabIndex = 0
    /**
     * Armed whenever the tabs are set up or reset; the next non-null userInfo uses it up to run
     * the rename check and schedule face-data loading a single time.
     */
    private var pendingFirstLoad = false
    /**
     * The fragment currently visible in R.id.container. Each show method hides it before showing
     * its own fragment, and onActivityResult forwards results to it; it is null until the first
     * tab is shown.
     */
    private var currentFragment: Fragment? = null
    /**
     * The tab fragments are created only when first shown, through their init methods; the
     * isInitialized checks stop a second add under the same tag.
     */
    private lateinit var squareFragment: HomeFragment
    private lateinit var discussFragment: DiscussFragment
    private lateinit var memberCenterFragment: MemberCenterFragment
    private lateinit var meFragment: MeFragment

    /**
     * Lives in R.id.fragment_container and is never hidden by tab switches; animateHomeFragment
     * only turns its game view on or off, so it must exist before that method runs.
     */
    private lateinit var mapFragment: MapViewFragment

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private var lastBackPressTime = 0L
    /**
     * Set by event 35 with a true body and cleared in onResume, which then resets to tab 0.
     */
    private var needsRefresh = false
    /**
     * Maps a tab index to its fragment tag, with -1 for the map; index 2 is served by
     * MemberCenterFragment. Lookups by any other key, such as 4, throw through error("") in
     * selectTabIndex and onNewIntent.
     */
    private val tabFragmentTags = mapOf(
        0 to "fragment_square_sheet",
        1 to "fragment_discuss_sheet",
        2 to "fragment_message_sheet",
        3 to "fragment_me_sheet",
        -1 to "fragment_map_sheet"
    )

    /**
     * Stops repeated event 52 messages from stacking login dialogs; either dialog button clears
     * it.
     */
    private var isMessageDialogShowing = false

    private var canGoBack = false

    /**
     * No code in this class assigns canGoBack, so BaseActivity receives false here.
     */
    override fun isLoginRequired() = canGoBack

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    /**
     * All observers are bound to this activity's lifecycle. The AppLog start at the end is reached
     * only after an explicit READ_PHONE_STATE check.
     */
    @SuppressLint("MissingPermission")
    override fun initData() {
        GlobalDataSource.userInfo.observe(this, Observer { onUserInfoUpdated(it) })
        // Only a true value shows the dialog. It cannot be cancelled, and its single action calls
        // ActivityManager.clearApplicationUserData, which wipes the app's data and ends its
        // process.
        GlobalDataSource.forceLogoutData().observe(this, Observer {
            if (it) {
                DialogUtils.showAppAlertDialog(
                        this,
                        content = getString(R.string.error_force_logout),
                        okText = getString(R.string.action_relogin),
                        cancelable = false,
                        onOk = {
                            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                                    .clearApplicationUserData()
                        }
                )
            }
        })
        GlobalDataSource.upgrade.observe(this, Observer {
            DialogUtils.showUpgradeDialog(this, it)
        })
        // Shows the items of the first entry whose location is 1. Nothing happens for a null list,
        // no matching entry, or a null or empty item list.
        GlobalDataSource.faceList.observe(this, Observer {
            if (it != null) {
                it.find { item -> item.location == 1 }
                    ?.faceItemModelList
                    ?.takeIf { items ->
                        items.isNotEmpty()
                    }
                    ?.let { items ->
                        GlobalDataSource.showFaceWindow(this, items, 1)
                    }
            }
        })
        // The immediate load runs only with a token. The delayed block is posted on bottom_tab's
        // queue and runs 2000 ms later whether or not a token exists.
        if (AccountManager.hasToken()) {
            GlobalDataSource.loadIfLoggedIn()
        }
        //预加载数据
        bottom_tab.postDelayed({ GlobalDataSource.loadMissingIfLoggedIn(); GlobalDataSource.getMessages() }, 2000L)
        // If the permission is granted later, onRequestPermissionsResult starts AppLog instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            initRangersAppLog()
        }
    }

    /**
     * Starts AppLog only for attributed sessions, meaning MainApp.sourceFrom is non-empty; in this
     * class, handleIntentData sets it from a deep link's query. onResume and onPause use the same
     * guard.
     */
    private fun initRangersAppLog() {
        if (MainApp.sourceFrom.isNullOrEmpty()) {
            return
        }
        Slog.debug(TAG_HOME, "initRangersAppLog")
        val initConfig = InitConfig("YOUR_APPLOG_APP_ID", "110001")
        initConfig.setUriConfig(0)
        initConfig.setEnablePlay(true)
        initConfig.setAutoTrackEnabled(true)
        initConfig.setLogEnable(true)
        AppLog.init(this, initConfig)
    }

    /**
     * Finds READ_PHONE_STATE by position and accepts any request code. The size check stops a
     * short or empty grantResults from throwing. Example: permissions [CAMERA, READ_PHONE_STATE]
     * with grants [0, 0] give index 1, which is PERMISSION_GRANTED, so AppLog starts.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val index = permissions.indexOf(Manifest.permission.READ_PHONE_STATE)
        if (index >= 0 && grantResults.size > index && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            initRangersAppLog()
        }
    }

    /**
     * Without privacy agreement, the activity hands over to the policy screen and finishes before
     * any tab, bar listener or fragment exists. After that, the order matters: the bar listeners
     * and the map fragment must exist before handleIntentData shows a tab or animates.
     */
    override fun initListener() {
        if (!PrivacyPolicyActivity.isPolicyAgreed()) {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            finish()
            return
        }
        // Night mode switches the status-bar icons back to non-light after the translucent style
        // is applied.
        StatusBarUtils.setLightStatusBarTranslucent(this, true)
        if (ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, false)
        }
        if (AccountManager.hasToken()) {
            currentTabIndex = 0
        }
        initNavigationView()
        ensureMapFragment()
        pendingFirstLoad = true
        handleIntentData()
    }

    /**
     * A push payload that parses is handled on its own and stops here, with no tab chosen.
     * Otherwise attribution is recorded, a tab is shown and then the link is routed.
     */
    private fun handleIntentData() {
        //推送处理
        if (handlePushIntent()) {
            return
        }
        val uri = intent.data
        val url = "$uri"
        // Attribution is read only from links under RouterPath.ENDPOINT, and event 32 is posted
        // only when sourceFrom is present.
        if (uri != null && url.startsWith(RouterPath.ENDPOINT)) {
            val sourceFrom = uri.getQueryParameter("sourceFrom")
            val sourceType = uri.getQueryParameter("sourceType")
            if (!sourceFrom.isNullOrEmpty()) {
                MainApp.sourceFrom = sourceFrom
                EventPoster.instance.post(32)
            }
            if (!sourceType.isNullOrEmpty()) {
                MainApp.sourceType = sourceType
            }
        }
        // A PageEvent in the "router" extra picks the tab and its child index; otherwise the
        // current tab is shown again.
        val event = intent.getParcelableExtra<PageEvent>("router")
        if (event != null) {
            openTabByAction(event.tag, event.index)
        } else {
            selectTabIndex(currentTabIndex)
        }
        // 跳转
        if (uri != null) {
            // Links are routed after the tab is set. App links go through RouteNavigator, and any
            // https link opens the web detail page with the full url. Anything else, such as an
            // http link, only shows a toast.
            if (url.startsWith(RouterPath.ENDPOINT)) {
                RouteNavigator.instance.navigate(url)
            } else if (url.startsWith("https")) {
                Router.instance.navigate("/web/detail") {
                    withString("url", url)
                }
            } else {
                AppToast.instance.showNeutralToast("不支持的链接格式!")
            }
        }
    }

    /**
     * Reads the payload from the intent data, or from the JMessageExtra extra if the data is
     * empty. It hands the n_extras string to PushMessageReceiver and reports the open to JPush. It
     * returns true only when the text parses as JSON, so a plain deep link fails at JSONObject and
     * returns false, which lets handleIntentData route it.
     */
    private fun handlePushIntent(): Boolean {
        var content: String? = null
        if (intent.data != null) {
            content = intent.data.toString()
        }
        if (content.isNullOrEmpty() && intent.extras != null) {
            content = intent.extras!!.getString("JMessageExtra")
        }
        if (content.isNullOrEmpty()) {
            return false
        }
        Slog.warn(TAG_HOME, "msg content is $content")
        try {
            val json = JSONObject(content)
            val msgId = json.optString(KEY_MSG_ID)
            // optInt gives 0 when rom_type is missing, and getPushPlatform labels 0 as "jpush".
            val platform = json.optInt(KEY_PLATFORM_TYPE)
            val title = json.optString(KEY_TITLE)
            val msgContent = json.optString(KEY_CONTENT)
            val extras = json.optString(KEY_EXTRAS)
            val sb = StringBuilder()
            sb.append("msgId:").append(msgId.toString()).append("\n")
            sb.append("title:").append(title.toString()).append("\n")
            sb.append("content:").append(msgContent.toString()).append("\n")
            sb.append("extras:").append(extras.toString()).append("\n")
            sb.append("platform:").append(getPushPlatform(platform))
            PushMessageReceiver.handleRawMessage(this, extras)
            JPushInterface.reportNotificationOpened(this, msgId, platform.toByte())
            return true
        } catch (e: JSONException) {
            Slog.warn(TAG_HOME, "parse notification error")
            return false
        }
    }

    /**
     * Codes that are not listed, including 0 and 7, fall through to "jpush".
     */
    private fun getPushPlatform(platform: Int) =
        when (platform) {
            1 -> "xiaomi"
            2 -> "huawei"
            3 -> "meizu"
            4 -> "oppo"
            5 -> "vivo"
            6 -> "asus"
            8 -> "fcm"
            else -> "jpush"
        }

    /**
     * Adds the map fragment once; later calls do nothing.
     */
    private fun ensureMapFragment() {
        if (!this::mapFragment.isInitialized) {
            initMapFragment()
        }
    }

    // 未登录时可以直接进入的tab
    private fun isGuestAccessibleTab(tabIndex: Int): Boolean {
        // Guests may open tabs 0 and 1; for example, tapping tab 3 without a token redirects to
        // login.
        return when (tabIndex) {
            0, 1 -> return true
            else -> return false
        }
    }

    // bottom_tab 状态: 100 为APP界面, -1 为游戏地图
    private fun initNavigationView() {
        // When a guest taps a locked tab, the bar highlight goes back to currentTabIndex before
        // login opens. Timer reports switch only when the index changes while the bar is in app
        // state 100. If the bar shows the map it is set back to 100; otherwise home_fragment is
        // shown again if hidden. After that, the tab's fragment is shown.
        bottom_tab.setAppTabListener { _, index ->
            if (!AccountManager.hasToken() && !isGuestAccessibleTab(index)) {
                bottom_tab.updateAppTabPosition(currentTabIndex)
                Router.instance.navigate("/account/login")
            } else {
                if (currentTabIndex != index) {
                    if (bottom_tab.getState() == 100) {
                        stopTabReport(currentTabIndex)
                        startTabReport(index)
                    }
                }
                currentTabIndex = index
                if (bottom_tab.getState() == -1) {
                    bottom_tab.setState(100)
                } else if (home_fragment.visibility == View.GONE) {
                    animateHomeFragment(false)
                }
                // 处理APP界面切换
                selectTabIndex(index)
            }
        }
        // Entering the map needs a token. Otherwise any running animation on home_fragment is
        // cleared before the switch, and the analytics timer moves between the map (-1) and the
        // current app tab.
        bottom_tab.setOnStateChangeListener { state ->
            if (state == -1 && !AccountManager.hasToken()) {
                bottom_tab.updateAppTabPosition(currentTabIndex)
                Router.instance.navigate("/account/login")
            } else {
                home_fragment.clearAnimation()
                val isGameMode = state == -1
                animateHomeFragment(isGameMode)
                if (isGameMode) {
                    stopTabReport(currentTabIndex)
                    startTabReport(-1)
                } else {
                    stopTabReport(-1)
                    startTabReport(currentTabIndex)
                }
            }
        }
        bottom_tab.showActiveResources(GlobalDataSource.activeResourceConfig)
    }


    /**
     * Each visible stretch of the current tab is timed: onStart restarts the clock and onStop
     * reports it, so going to the background splits one tab's time into separate reports.
     */
    override fun onStart() {
        super.onStart()
        startTabReport(currentTabIndex)
    }

    override fun onStop() {
        super.onStop()
        stopTabReport(currentTabIndex)
    }

    /**
     * Resets the clock that stopTabReport measures from and logs a click for the tab; indexes
     * outside -1..3 only reset the clock.
     */
    private fun startTabReport(tabIndex: Int) {
        tabStartTime = System.currentTimeMillis()
        when (tabIndex) {
            -1 -> AnalyticsTracker.trackTabGamingClick()
            0 -> AnalyticsTracker.trackTabHomeClick()
            1 -> AnalyticsTracker.trackTabCommunityClick()
            2 -> AnalyticsTracker.trackTabMemberClick()
            3 -> AnalyticsTracker.trackTabMeClick()
        }
    }

    /**
     * Elapsed time is in whole seconds through integer division, for example 12900 ms gives 12.
     * Each tab's show event is sent only when isFirstTodayVisit is true for its key. Tabs 0 and 2
     * also send the stored scroll offset, 0 if none, and then remove it.
     */
    private fun stopTabReport(tabIndex: Int) {
        val time = (System.currentTimeMillis() - tabStartTime) / 1000
        when (tabIndex) {
            -1 -> if (isFirstTodayVisit("showGamingTime")) {
                AnalyticsTracker.trackTabGamingShow(time)
            }

            0 -> if (isFirstTodayVisit("showHomeTime")) {
                val y = StorageManager.instance.get("key_home_scroll_y", 0) as Int
                AnalyticsTracker.trackTabHomeShow(time, y)
                StorageManager.instance.remove("key_home_scroll_y")
            }

            1 -> if (isFirstTodayVisit("showCommunityTime")) {
                AnalyticsTracker.trackTabCommunityShow(time)
            }

            2 -> if (isFirstTodayVisit("showMemberTime")) {
                val y = StorageManager.instance.get("key_member_scroll_y", 0) as Int
                AnalyticsTracker.trackTabMemberShow(time, y)
                StorageManager.instance.remove("key_member_scroll_y")
            }

            3 -> if (isFirstTodayVisit("showMeTime")) {
                AnalyticsTracker.trackTabMeShow(time)
            }
        }
    }

    /**
     * With game true, home_fragment is hidden over the map and the map's game view turns on; with
     * false the reverse happens and the bar highlight goes back to currentTabIndex. The early
     * returns make repeat calls harmless. Visibility is set before the animation starts, so the
     * end state does not depend on the animation finishing.
     */
    private fun animateHomeFragment(game: Boolean) {
        if (game && home_fragment.visibility == View.GONE) {
            return
        }
        if (!game && home_fragment.visibility == View.VISIBLE) {
            return
        }
        val openAnimation = AnimationUtils.loadAnimation(this, R.anim.fragment_show_anim)
        val closeAnimation = AnimationUtils.loadAnimation(this, R.anim.fragment_hide_anim)
        if (game) {
            mapFragment.setGameViewActive(true)
            bottom_tab.updateAppTabPosition(-1)
            home_fragment.visibility = View.GONE
            home_fragment.startAnimation(closeAnimation)
        } else {
            mapFragment.setGameViewActive(false)
            bottom_tab.updateAppTabPosition(currentTabIndex)
            home_fragment.visibility = View.VISIBLE
            home_fragment.startAnimation(openAnimation)
        }
    }

    /**
     * A refresh flagged by event 35 is applied here, once the screen is visible again, by going
     * back to tab 0.
     */
    override fun onResume() {
        super.onResume()
        MainApp.setInitialized(true)
        if (!MainApp.sourceFrom.isNullOrEmpty()) {
            AppLog.onResume(this)
        }
        if (needsRefresh) {
            needsRefresh = false
            resetTabs()
        }
    }

    /**
     * Dispatch goes by code first and then by body type. Event 35 carries a Boolean. True flags a
     * reset for the next onResume, fetches messages and, for attributed logged-in sessions,
     * reports a registration. False sets the push alias again from the current user id.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        val what = event.what
        if (what == 35) {
            val isPortrait = event.body as Boolean
            if (isPortrait) {
                needsRefresh = true
                GlobalDataSource.getMessages()  // the red notes of the user who just logged in
                if (!MainApp.sourceFrom.isNullOrEmpty() && AccountManager.loggedIn) {
                    GameReportHelper.onEventRegister("mobile", true)
                    Slog.debug(TAG_HOME, "GameReportHelper onEventRegister")
                }
            } else {
                JPushInterface.setAlias(this, 1, ALIAS_PREFIX + GlobalDataSource.userInfo.value?.id)
            }
            return
        } else if (event.body is PageEvent) {
            openTabByAction((event.body as PageEvent).tag)
            return
        } else if (what == 52) {
            if (!isMessageDialogShowing) {
                isMessageDialogShowing = true
                resetToSquareTab()
                val title = getString(R.string.action_go_to_log_in)
                val message = getString(R.string.title_need_login)
                val cancel = getString(R.string.action_see_later)
                val ok = getString(R.string.action_go_to_log_in_2)
                DialogUtils.showAppAlertDialog(
                    this,
                    title,
                    message,
                    ok,
                    cancel,
                    false,
                    {
                        Router.instance.navigate("/account/login")
                        isMessageDialogShowing = false
                    },
                    {
                        isMessageDialogShowing = false
                    }
                )
            }
            return
        } else if (event.body is NotifyMessage) {
            handleNotifyMessage(event.body as NotifyMessage)
            return
        }
    }

    /**
     * Only type 9 is handled: the badge on tab 3 follows notifyStates[9], and a missing entry
     * counts as false.
     */
    private fun handleNotifyMessage(message: NotifyMessage) {
        val map = GlobalDataSource.notifyStates
        if (message.type == 9) {
            val value = map[9] ?: false
            bottom_tab.showAppNotifyPoint(3, value)
        }
    }

    /**
     * 重置
     */
    private fun resetToSquareTab() {
        // 切换回动态tab
        bottom_tab.setState(100)
        // Arming pendingFirstLoad again makes the next non-null user repeat the first-load work.
        // This runs when userInfo becomes null and before the login prompt for event 52.
        pendingFirstLoad = true
        currentTabIndex = 0
        selectTabIndex(currentTabIndex)
    }

    /**
     * Starts at construction time; startTabReport overwrites it.
     */
    private var tabStartTime = System.currentTimeMillis()

    /**
     * Unlike resetToSquareTab, this does not leave map state; home_fragment is shown again only
     * when the bar is already in app state 100.
     */
    private fun resetTabs() {
        if (bottom_tab.getState() == 100) {
            if (home_fragment.visibility == View.GONE) {
                animateHomeFragment(false)
            }
        }
        currentTabIndex = 0
        selectTabIndex(currentTabIndex)
    }


    /**
     * 开启页面跳转
     * "home":动态
     * "mission":任务
     * "weapon":背包
     * "box":仓库
     * "discuss":社区
     * "dungeon":副本
     * "mail":私聊
     * "me":我的
     * */
    fun openTabByAction(action: String, index: Int = -1) {
        // The four tab names map to fragment tags and force app state 100. Any other action passes
        // through unchanged, so "mission", "box", "weapon" and "dungeon" open separate pages while
        // the bar state stays as it is. A fragment tag passed directly also works, and an unknown
        // action only posts the dismiss event.
        var tag = action
        when (action) {
            "home" -> {
                bottom_tab.setState(100)
                tag = "fragment_square_sheet"
            }

            "discuss" -> {
                bottom_tab.setState(100)
                tag = "fragment_discuss_sheet"
            }

            "mail" -> {
                bottom_tab.setState(100)
                tag = "fragment_message_sheet"
            }

            "me" -> {
                bottom_tab.setState(100)
                tag = "fragment_me_sheet"
            }
        }
        showTabByTag(tag, index)
    }

    /**
     * The first press, or any press more than 2000 ms after the last toast, shows the toast again.
     * A second press within 2000 ms flushes the log, posts event 64, finishes, and 600 ms later
     * closes the log and exits the app. Example: presses at t=0 and t=1500 exit; at t=0 and t=2500
     * the second only shows the toast again.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now
            AppToast.instance.showNeutralToast(R.string.action_tap_exit)
        } else {
            Slog.instance.flush()
            EventPoster.instance.post(64)
            finish()
            Handler().postDelayed({
                Slog.instance.close()
                AppManager.instance.exitApp()
            }, 600L)
        }
    }

    /**
     * setIntent comes first so that handleIntentData reads the new intent. An index of 0..3 also
     * leaves the map. A guest asking for tab 2 or 3 is sent to login with tab 0 highlighted.
     * handleIntentData has already shown a tab, so this can switch twice.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntentData()
        val newIndex = intent.getIntExtra("index", -1)
        val newChildIndex = intent.getIntExtra("childIndex", -1)
        if (newIndex in 0..3) {
            if (bottom_tab.getState() == -1) {
                bottom_tab.setState(100)
            }
            animateHomeFragment(false)
            if (!AccountManager.hasToken() && !isGuestAccessibleTab(newIndex)) {
                currentTabIndex = 0
                bottom_tab.updateAppTabPosition(currentTabIndex)
                Router.instance.navigate("/account/login")
            } else {
                currentTabIndex = newIndex
                val tag = tabFragmentTags[currentTabIndex] ?: error("")
                showTabByTag(tag, newChildIndex)
            }
        }
    }

    /**
     * Valid only for keys of tabFragmentTags; any other index throws IllegalStateException.
     */
    private fun selectTabIndex(index: Int) {
        val tag = tabFragmentTags[index] ?: error("")
        showTabByTag(tag)
    }

    /**
     * Posts event 36 with "dismiss" before every switch, even for unknown tags. Route tags open
     * separate pages and fragment tags swap the container. The index only reaches the discuss tab.
     */
    private fun showTabByTag(tag: String, index: Int = -1) {
        EventPoster.instance.post(36, "dismiss")
        when(tag) {
            "dungeon" -> Router.instance.navigate("/material/dungeon")
            "box" -> Router.instance.navigate("/material/box")
            "mission" -> Router.instance.navigate("/mission/list")
            "weapon" -> Router.instance.navigate("/material/backpack")
            "fragment_square_sheet" -> showSquareFragment()
            "fragment_discuss_sheet" -> showDiscussFragment(index)
            "fragment_message_sheet" -> showMemberCenterFragment()
            "fragment_me_sheet" -> showMeFragment()
        }
    }

    /**
     * Adds the fragment hidden under its tag; the show method then makes it visible in a second
     * transaction. The map fragment is the exception and is added already shown.
     */
    private fun initSquareFragment() {
        squareFragment = HomeFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, squareFragment, tabFragmentTags[0])
            .hide(squareFragment)
            .commit()
    }

    private fun initMapFragment() {
        mapFragment = MapViewFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, mapFragment, tabFragmentTags[-1])
            .show(mapFragment)
            .commit()
    }

    private fun initDiscussFragment() {
        discussFragment = DiscussFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, discussFragment, tabFragmentTags[1])
            .hide(discussFragment)
            .commit()
    }


    private fun initMemberCenterFragment() {
        memberCenterFragment = MemberCenterFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, memberCenterFragment, tabFragmentTags[2])
            .hide(memberCenterFragment)
            .commit()
    }

    private fun initMeFragment() {
        meFragment = MeFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, meFragment, tabFragmentTags[3])
            .hide(meFragment)
            .commit()
    }

    /**
     * currentFragment is updated before commit. If the square tab is already current, it gets both
     * hide and show in one transaction and ends up shown, because the operations apply in order.
     * The status-bar style is left to the fragment, while the other tabs set it here.
     */
    private fun showSquareFragment() {
        if (!this::squareFragment.isInitialized) {
            initSquareFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        transaction.show(squareFragment)
        currentFragment = squareFragment
        bottom_tab.updateAppTabPosition(0)
        squareFragment.updateStatusBarStyle(true)
        transaction.commit()
    }



    private fun showDiscussFragment(index: Int) {
        if (!this::discussFragment.isInitialized) {
            initDiscussFragment()
        }
        val fragmentManager = supportFragmentManager.beginTransaction()
        currentFragment?.let { fragmentManager.hide(it) }
        // A plate is selected only for an index above 0; 0 and the default -1 keep the current
        // plate.
        if (index > 0) {
            discussFragment.selectPlate(index)
        }
        fragmentManager.show(discussFragment)
        currentFragment = discussFragment

        bottom_tab.updateAppTabPosition(1)
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        fragmentManager.commit()
    }


    private fun showMemberCenterFragment() {
        if (!this::memberCenterFragment.isInitialized) {
            initMemberCenterFragment()
        }
        val fragmentManager = supportFragmentManager.beginTransaction()
        currentFragment?.let { fragmentManager.hide(it) }
        fragmentManager.show(memberCenterFragment)
        currentFragment = memberCenterFragment

        bottom_tab.updateAppTabPosition(2)
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        fragmentManager.commit()
    }

    private fun showMeFragment() {
        if (!this::meFragment.isInitialized) {
            initMeFragment()
        }
        val fragmentManager = supportFragmentManager.beginTransaction()
        currentFragment?.let { fragmentManager.hide(it) }
        fragmentManager.show(meFragment)
        currentFragment = meFragment
        bottom_tab.updateAppTabPosition(3)
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        fragmentManager.commit()
    }

    /**
     * For a non-null user, the push alias becomes "alias_" plus the id. If pendingFirstLoad is
     * armed, the rename check runs on the bar's next message and face data loads 2000 ms later. A
     * null user resets to tab 0, which arms the flag again for the next login.
     */
    private fun onUserInfoUpdated(userInfo: UserInfo?) {
        if (userInfo != null) {
            JPushInterface.setAlias(this, 1, ALIAS_PREFIX + userInfo.id)
            if (pendingFirstLoad) {
                pendingFirstLoad = false
                bottom_tab.post { checkNewUserRename() }
                bottom_tab.postDelayed({ GlobalDataSource.loadFaceData() }, 2000L)
            }
        } else {
            resetToSquareTab()
        }
    }

    /**
     * Opens the rename page only with a token and a loaded user whose newUserState is 0.
     */
    private fun checkNewUserRename() {
        if (!AccountManager.hasToken()) {
            return
        }
        val user = GlobalDataSource.userInfo.value
        if (user != null && user.newUserState == 0) {
            Router.instance.navigate("/user/rename")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible tab fragment gets the result; the map fragment does not.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The KEY_ constants are the JSON field names read from push payloads in handlePushIntent.
     */
    companion object {
        private const val ALIAS_PREFIX = "alias_"

        private const val TAG_HOME = "HomeActivity_tag"
        private const val KEY_MSG_ID = "msg_id"
        private const val KEY_PLATFORM_TYPE = "rom_type"
        private const val KEY_TITLE = "n_title"
        private const val KEY_CONTENT = "n_content"
        private const val KEY_EXTRAS = "n_extras"
    }

    /**
     * Pairs with the AppLog.onResume call and uses the same sourceFrom guard.
     */
    override fun onPause() {
        super.onPause()
        if (!MainApp.sourceFrom.isNullOrEmpty()) {
            AppLog.onPause(this)
        }
    }
}
