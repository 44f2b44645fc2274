/*
 * Login screen that closes right away if a token already exists. Otherwise it offers WeChat, phone
 * and account login, each usable only once the terms checkbox is ticked. initListener sizes the
 * status bar spacer, creates the WeChat API object and wires the clickable agreement text and the
 * buttons. A WeChat login sends an auth request through wxApi, and the result comes back as a
 * MessageEvent that handleEvent passes to the view model. The broadcast receiver registered in
 * initWechatApi stays registered until onDestroy.
 */
package com.galrovio.rastar.ui.account

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.context.StatusBarUtils
import app.context.hasLaunchIntent
import app.context.isNetworkConnected
import app.event.MessageEvent

import kotlinx.android.synthetic.main.activity_login_layout.*

@Route(path = "/account/login")
class LoginActivity : BaseActivity() {

    // Returns false, so this screen does not suppress the mission popup.
    override fun isMissionPopupSuppressed(): Boolean {
        return false
    }

    // Created on first access, which in this class is the WeChat result branch of handleEvent.
    private val viewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    // Returns false, because the login screen itself must be reachable without a token.
    override fun isLoginRequired(): Boolean {
        return false
    }

    // finish() only schedules the close and does not return, so super.onCreate still runs for an
    // already logged-in user.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (AccountManager.hasToken()) {
            AppToast.showNeutralToast(R.string.haslogin)
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    // Unregistering needs the earlier registration in initWechatApi; Android throws
    // IllegalArgumentException for a receiver that is not registered.
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
    }

    // Sets the spacer view's height to the real status bar height, then sets up WeChat before the
    // buttons that depend on wxApi.
    override fun initListener() {
        val params = status_bar.layoutParams
        params.height = StatusBarUtils.getStatusBarHeight(this)
        status_bar.requestLayout()
        StatusBarUtils.setLightStatusBar(this, false)
        initWechatApi()
        setupAgreementLinks()
    }

    // Base handling runs first; the casts of event.body throw ClassCastException if an event with
    // these codes carries a different type.
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            // close once the dialog reports a positive result
            35 ->
                if (event.body as Boolean) {
                    finish()
                }

            // WeChat authorization result
            39 ->
                viewModel.weChatLogin(event.body as String)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_layout
    }

    // Spans are set by fixed character positions, 12 to 16 and 17 to 21, so they depend on the
    // exact text of agreement_content. A translation or edit that moves the wording misplaces the
    // links, and a string shorter than 21 characters makes setSpan throw.
    @SuppressLint("NewApi")
    private fun setupAgreementLinks() {
        val agreementText = getString(R.string.agreement_content)
        val builder = SpannableStringBuilder()
        builder.append(agreementText)
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Without a network the web page cannot load, so a toast is shown and nothing
                // opens.
                if (!isNetworkConnected()) {
                    AppToast.showNeutralToast(R.string.check_network_content)
                    return
                }
                Router.instance.navigate("/web/detail") {
                    // Uses the agreement URL held in GlobalDataSource when it has loaded, and the
                    // built-in URL otherwise.
                    if (GlobalDataSource.agreement.value != null) {
                        this
                            .withString("url", GlobalDataSource.agreement.value!!.userAgreement)
                    } else {
                        this
                            .withString(
                                "url",
                                "https://docs.example/description/agreement/web/viewer.html?file=https://docs.example/description/agreement/agreement.pdf"
                            )
                    }
                }
            }

            // Link text is drawn in the primary colour with no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }

        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!isNetworkConnected()) {
                    AppToast.showNeutralToast(R.string.check_network_content)
                    return
                }
                Router.instance.navigate("/web/detail") {
                    // Same fallback rule as the user agreement span, using the privacy URL.
                    if (GlobalDataSource.agreement.value != null) {
                        this
                            .withString(
                                "url",
                                GlobalDataSource.agreement.value!!.privacyAgreement
                            )
                    } else {
                        this
                            .withString(
                                "url",
                                "https://docs.example/description/agreement/web/viewer.html?file=https://docs.example/description/agreement/privacy.pdf"
                            )
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }

        builder.setSpan(userAgreementSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(privacyPolicySpan, 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what makes the ClickableSpans receive taps; without it the text
        // would not react.
        terms_of_service.movementMethod = LinkMovementMethod.getInstance()
        // Sets the tap highlight of the links to white.
        terms_of_service.highlightColor = ContextCompat.getColor(this, R.color.white)
        terms_of_service.text = builder
        // The label toggles the checkbox, but only while a network is available.
        read_terms_of_service.onClick {
            if (!isNetworkConnected()) {
                AppToast.showNeutralToast(R.string.check_network_content)
                return@onClick
            }
            checkbox.isChecked = !checkbox.isChecked
        }
        // Each login button is gated on the checkbox. WeChat also needs the package com.tencent.mm
        // to have a launch intent, meaning it is installed.
        wechat_login.onClick {
            if (!checkbox.isChecked) {
                AppToast.showNeutralToast(R.string.agreement_check_content)
            } else {
                if (hasLaunchIntent("com.tencent.mm")) {
                    sendAuthRequest()
                } else {
                    AppToast.showNeutralToast(R.string.no_wechat)
                }
            }
        }

        phone_login.onClick {
            if (!checkbox.isChecked) {
                AppToast.showNeutralToast(R.string.agreement_check_content)
            } else {
                // Phone and account login open the same route and differ only in layout_status, 1
                // here and 4 below.
                Router.instance.navigate("/account/phone/login"){
                    withInt("layout_status",1)
                }
            }
        }

        account_login.onClick {
            if (!checkbox.isChecked) {
                AppToast.showNeutralToast(R.string.agreement_check_content)
            } else {
                Router.instance.navigate("/account/phone/login"){
                    withInt("layout_status",4)
                }
            }
        }

    }

    // Assigned in initWechatApi. Any use before that throws UninitializedPropertyAccessException.
    private lateinit var wxApi: IWXAPI

    // Asks WeChat for user-info authorization. WeChat returns the state value with the response,
    // so the reply can be matched to this request.
    private fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        wxApi.sendReq(req)
    }

    private fun initWechatApi() {
        // The same app id is used for creation, for registration and in the receiver, and all
        // three must match.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        // Listens for the WeChat refresh broadcast so the app can register again when WeChat asks.
        registerReceiver(broadcastReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    // The receiver object is built during construction, but it is registered only after wxApi is
    // assigned. Because of that, onReceive always finds wxApi initialized.
    private val broadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // 将该app注册到微信
            wxApi.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

}
