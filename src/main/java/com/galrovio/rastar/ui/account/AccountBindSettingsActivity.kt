/*
 * Lets the user bind or unbind a WeChat account and opens the account deletion screen. initViews
 * sets up the WeChat API and a broadcast receiver, wires the click handlers, and observes
 * GlobalDataSource.userInfo. Each userInfo update caches wechatUserInfo and refreshes the bind
 * label, and the bind click reads that same cache to choose between an unbind dialog and a new
 * auth request. The receiver registered through initViews is unregistered in onDestroy, so
 * registration has to happen before the activity is destroyed.
 */
package com.galrovio.rastar.ui.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Route(path = "/account/bind/settings")
class AccountBindSettingsActivity : BaseActivity() {

    /**
     * Assigned only in registerWechatApi, so requestWechatAuth and the receiver must not run
     * before that call.
     */
    private lateinit var api: IWXAPI
    /**
     * Copied from the latest non-null userInfo. Null is treated as unbound by both the label and
     * the click handler.
     */
    private var wechatUserInfo: WechatUserInfo? = null

    /**
     * Asks the WeChat client for authorization with the user-info scope, and the state value tags
     * the request as a bind. This method does not handle the reply.
     */
    private fun requestWechatAuth() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_bind"
        api.sendReq(req)
    }

    /**
     * Shows the bound text only when info exists and subscribe is true. A null info or subscribe
     * set to false both fall through to the unbound text.
     */
    private fun updateWechatText() {
        wechatUserInfo?.let {
            if (it.subscribe) {
                val wxNumber = findViewById<TextView>(R.id.wx_number)
                wxNumber.text = getString(R.string.bound_wechat)
                return
            }
        }

        val wxNumber = findViewById<TextView>(R.id.wx_number)
        wxNumber.text = getString(R.string.unbound_wechat)
    }

    private fun registerWechatApi() {
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true) // 记得替换为你的AppId
        api.registerApp("WECHAT_APP_ID") // 记得替换为你的AppId

        //微信客户端的广播
        registerReceiver(broadcastReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Registers the app id again whenever the WeChat client sends its refresh broadcast.
            api.registerApp("WECHAT_APP_ID")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        registerWechatApi()

        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = getString(R.string.account_manage)

        //给微信绑定部分添加事件监听
        val wxLayout = findViewById<ConstraintLayout>(R.id.bind_wx)
        // When the cached info has subscribe true, a confirm dialog opens and returns early.
        // Otherwise, including when the info is null, a new auth request is sent.
        wxLayout.onClick {
            wechatUserInfo?.let {
                if (it.subscribe) {
                    DialogUtils.showAppAlertDialog(
                        this, getString(R.string.unbind_wechat_title),
                        getString(R.string.unbind_wechat_msg),
                        getString(R.string.unbind_wechat_ok), getString(R.string.cancel),
                        onOk = {
                            wechatUserInfo?.let { x -> GlobalDataSource.unBindWeChat(x) }
                        }
                    )
                    return@onClick
                }
            }
            requestWechatAuth()
        }

        val deleteLayout = findViewById<ConstraintLayout>(R.id.delete_account)
        deleteLayout.onClick {
            Router.navigate("/account/delete")
        }

        GlobalDataSource.userInfo.observe(this, Observer<UserInfo> {
            // Null emissions are ignored, which keeps the previous cached info and label.
            it ?: return@Observer
            wechatUserInfo = it.wechatUserInfo
            updateWechatText()
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_account_manage
}
