/*
 * Lets the user manage WeChat notifications: bind a WeChat account through a SendAuth request,
 * copy a fixed account name and open WeChat, and toggle one push-setting flag. initViews first
 * creates and registers the WeChat API and a refresh receiver. It then observes
 * GlobalDataSource.userInfo to seed pushSettings and initialSettings and to choose between the
 * bind and unbind views. The switch edits pushSettings only in memory. onStop sends it only when
 * it differs from the seeded value, and onDestroy unregisters the receiver.
 */
package com.galrovio.rastar.ui.user

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.clearFlags
import com.galrovio.common.extensions.hasFlags
import com.galrovio.common.extensions.orFlags
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.context.StatusBarUtils
import app.context.copy
import app.context.fromHtml
import app.route.activity.ThemeManager

@Route(path = "/user/wxnotify")
class WxNotifySettingsActivity : BaseActivity() {
    /**
     * pushSettings is edited by the switch, while initialSettings keeps the value from the latest
     * userInfo emission; onStop compares the two.
     */
    private var pushSettings = 0
    private var initialSettings = 0
    /**
     * Null means no WeChat info is known, which shows the bind button.
     */
    private var wechatUserInfo: WechatUserInfo? = null
    private lateinit var api: IWXAPI


    // Registers the app again when WeChat asks for a refresh
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // api is assigned in initWxApi before this receiver is registered, so it is
            // initialised whenever onReceive runs.
            api.registerApp(APP_ID)
        }
    }

    override fun getLayoutId() = R.layout.activity_user_wx_notify

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in initWxApi, which initViews always makes.
        unregisterReceiver(refreshReceiver)
    }

    override fun onStop() {
        super.onStop()
        // An unchanged value sends no update, so leaving the screen without touching the switch
        // costs no write.
        if (initialSettings != pushSettings) {
            GlobalDataSource.updateNotifySettings(pushSettings)
        }
    }

    override fun initViews() {
        if (ThemeManager.isNightMode().not()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // Must run before any click handler below can call api.
        initWxApi()
        StorageManager.putObject("open_wx_notify", 4)

        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.wx_notify_title)

        val twoStepHint = findViewById<TextView>(R.id.two_step_hint)
        twoStepHint.text = resources.getString(R.string.wx_bind_two_step).fromHtml()


        val copyAndToWx = findViewById<ColorfulTextView>(R.id.copy_and_to_wx)
        copyAndToWx.onClick {
            // Copies a fixed text to the clipboard first, so it can be pasted once WeChat opens.
            copy("wx", "SampleAccount")
            launchWechatUi()
        }

        val bindToWx = findViewById<ColorfulTextView>(R.id.bind_to_wx)
        bindToWx.onClick {
            sendAuthRequest()
        }
        val imageView = findViewById<ImageView>(R.id.image_view)

        imageView.load("https://images.example/activity/img_noticeetc.png")



        // Each emission overwrites both values and drops any unsaved switch edit. Setting
        // isChecked may fire the switch listener, which only reapplies the same flag state.
        GlobalDataSource.userInfo.observe(this) { userInfo ->
            if (userInfo == null) return@observe
            pushSettings = userInfo.pushSetting
            initialSettings = userInfo.pushSetting
            val firstStepSwitch = findViewById<Switch>(R.id.first_step_switch)
            firstStepSwitch.isChecked = hasFlags(pushSettings, 32)
            wechatUserInfo = userInfo.wechatUserInfo
            // subscribe true shows the unbind view, and null shows the bind button. subscribe
            // false calls neither, so the views keep their previous visibility.
            wechatUserInfo?.let {
                if (it.subscribe) {
                    updateBindViews(bind = false)
                }
            } ?: updateBindViews(true)
        }
        findViewById<Switch>(R.id.first_step_switch).setOnCheckedChangeListener { _, isChecked ->
            setSettingFlag(32, isChecked)
        }
        findViewById<ColorfulTextView>(R.id.unbind_to_wx).onClick {
            wechatUserInfo?.let { GlobalDataSource.unBindWeChat(it) }
        }
        // Runs once during setup. If no emission has arrived yet, wechatUserInfo is still null and
        // the bind button is shown.
        wechatUserInfo?.let {
            if (it.subscribe) {
                updateBindViews(bind = false)
            }
        } ?: updateBindViews(true)

    }

    private fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The WeChat SDK returns this state string with the auth response, so the reply can be
        // matched to this bind request.
        req.state = "wechat_bind"
        api.sendReq(req)
    }

    private fun launchWechatUi() {
        try {
            // Targets WeChat's launcher activity directly. If WeChat is not installed,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppToast.showNeutralToast(R.string.not_found_wechat)
        }
    }

    private fun initWxApi() {
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        api.registerApp(APP_ID)
        val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        registerReceiver(refreshReceiver, filter)
    }

    /**
     * Keeps exactly one of the bind button and the unbind view visible.
     */
    private fun updateBindViews(bind: Boolean) {
        findViewById<ColorfulTextView>(R.id.bind_to_wx).setVisible(bind)
        findViewById<ConstraintLayout>(R.id.unbind_to_wx_view).setVisible(!bind)
    }

    /**
     * Changes only the given flag in memory; the result is saved later by onStop.
     */
    private fun setSettingFlag(flag: Int, isOpen: Boolean) {
        pushSettings =
            if (isOpen) orFlags(pushSettings, flag) else clearFlags(pushSettings,
                flag
            )
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

}
