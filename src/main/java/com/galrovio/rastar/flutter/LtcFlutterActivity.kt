/*
 * Hosts a Flutter page and keeps it in step with native account state over two method channels.
 * configureFlutterEngine registers plugins, creates the outgoing channel and the handler for
 * incoming calls, and then pushes the initial user, token and app info. After that, user LiveData
 * changes, asset list changes and a sticky bus message each push updates through the outgoing
 * channel. Incoming calls let Dart read the token or ask for a login prompt, and only one prompt
 * is shown at a time.
 */
package com.galrovio.rastar.flutter

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import app.context.StatusBarUtils
import app.event.EventPoster
import app.event.MessageEvent
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.MainApp
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 承载flutter页面的Activity
 */
class LtcFlutterActivity : FlutterBoostActivity() {
    /**
     * The outgoing native-to-Dart channel is assigned in setupMethodChannel, so it stays
     * uninitialized until the engine has been configured.
     */
    private lateinit var toFlutterChannel: MethodChannel
    /**
     * Set when the login dialog opens and cleared by either of its buttons. This stops repeated
     * callUserLogin calls from stacking dialogs.
     */
    private var loginDialogShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this, false)
        window.statusBarColor = Color.TRANSPARENT
        // Paired with unregister in onDestroy. Because the subscriber is sticky, a matching event
        // posted before registration is still delivered.
        EventPoster.register(this)
        // Only non-null users cause a push, and only once the channel exists. A null user is not
        // forwarded from here.
        GlobalDataSource.userInfo.observe(this, Observer<UserInfo?> { user: UserInfo? ->
            if (user != null && ::toFlutterChannel.isInitialized) {
                notifyLoginState()
            }
        })
        GlobalDataSource.material.observe(this, Observer { assets: List<MaterialUiModel>? ->
            assets?.run {
                // The coin value is the num of the first asset whose itemId is 5, or 0 if none
                // matches. For example, [{itemId 3, num 9}, {itemId 5, num 40}] sends {"coin":
                // 40}. A null list sends nothing.
                val currentCoin =
                    this.firstOrNull { model -> model.itemId == 5 }?.num ?: 0
                sendUserInfo(mapOf("coin" to currentCoin))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventPoster.unregister(this)
    }

    /**
     * Delivered on the main thread. Only what == 35 is handled, and it re-sends the full login
     * state; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: MessageEvent) {
        when (event.what) {
            35 -> {
                notifyLoginState()
            }
        }
    }

    /**
     * The order matters: setupMethodChannel assigns toFlutterChannel, which sendInitInfo then uses
     * straight away.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        setupMethodChannel()
        sendInitInfo()
    }

    /**
     * 监听 flutter层调用原生方法的回调
     */
    private fun setupMethodChannel() {
        // Two channels with different names are used: one for native-to-Dart pushes and one for
        // Dart-to-native calls. Each name must match the one used on the Dart side.
        val flutterBinaryMessenger = flutterEngine?.dartExecutor?.binaryMessenger
        toFlutterChannel =
            MethodChannel(flutterBinaryMessenger, "flutter.channel.shared.data")
        MethodChannel(
            flutterEngine?.dartExecutor,
            "app.channel.shared.data"
        )
            .setMethodCallHandler(object : MethodChannel.MethodCallHandler {
                // Only getLoginToken and callUserLogin are answered. Any other method name
                // receives no reply on result.
                override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
                    Slog.debug("flutter to native ${methodCall.method}")
                    when (methodCall.method) {
                        "getLoginToken" -> {
                            result.success(buildTokenMap())
                        }

                        "callUserLogin" -> {
                            // 重置失效的登录状态
                            if (!AccountManager.isAccessTokenValid()) {
                                AccountManager.clearToken()
                                // 弹出登录提示
                                if (!loginDialogShowing) {
                                    // Set before the dialog is shown, so a second request that
                                    // arrives while it is open only clears the token again and
                                    // replies true.
                                    loginDialogShowing = true
                                    DialogUtils.showAppAlertDialog(
                                        this@LtcFlutterActivity,
                                        getString(R.string.lsd_account_login_hint),
                                        getString(R.string.you_can),
                                        getString(R.string.lsd_browse_only_text),
                                        getString(R.string.cancel),
                                        false,
                                        onOk = {
                                            loginDialogShowing = false
                                            Router.navigate("/account/login")
                                        },
                                        onCancel = {
                                            loginDialogShowing = false
                                        }
                                    )
                                }
                            } else {
                                Slog.debug(
                                    "may be re init token to flutter,user login state${AccountManager.hasToken()} "
                                )
                                // With a valid access token, the full login state is pushed again
                                // if a token is stored, which lets Dart resync its copy.
                                if (AccountManager.hasToken()) {
                                    notifyLoginState()
                                }
                            }
                            // Returns true in every branch, whether or not a dialog appeared, so
                            // Dart cannot learn the outcome from this reply.
                            result.success(true)
                        }
                    }
                }
            })
    }

    /**
     * 通知flutter初始化用户信息
     */
    private fun sendInitInfo() {
        // The user map is merged first and the token map second, so the token value wins if a key
        // appears in both. Fixed version, build code and endpoint strings are then added, and the
        // source fields are included only when they are non-empty.
        val info = mutableMapOf<String, Any>()
        val userMap = buildUserInfoMap()
        if (userMap.isNotEmpty()) {
            info.putAll(userMap)
        }
        val tokenMap = buildTokenMap()
        if (tokenMap.isNotEmpty()) {
            info.putAll(tokenMap)
        }
        info["version"] = "5.9.12-beta"
        info["versionCode"] = 1525.toString()
        info["host"] = "https://community.example/api/app/"
        info["payUrl"] = "https://community.example"
        val sourceFrom = MainApp.sourceFrom
        if (!sourceFrom.isNullOrEmpty()) {
            info["sourceFrom"] = sourceFrom
        }
        val sourceType = MainApp.sourceType
        if (!sourceType.isNullOrEmpty()) {
            info["sourceType"] = sourceType
        }
        // The reply is only logged by InitInfoCallback; errors are neither retried nor surfaced.
        toFlutterChannel.invokeMethod("callInitInfo", info, InitInfoCallback())
    }

    /**
     * 通知 flutter登录状态发生切换
     */
    private fun notifyLoginState() {
        // Uses the same user-then-token merge as sendInitInfo but leaves out the fixed app fields.
        val info = mutableMapOf<String, Any>()
        val userMap = buildUserInfoMap()
        if (userMap.isNotEmpty()) {
            info.putAll(userMap)
        }
        val tokenMap = buildTokenMap()
        if (tokenMap.isNotEmpty()) {
            info.putAll(tokenMap)
        }
        Slog.debug("native to flutter -> handle login state")
        toFlutterChannel.invokeMethod(
            "callLoginStateChange",
            info,
            LoginStateCallback()
        )
    }

    /**
     * 通知flutter原生层的用户信息发生变化
     */
    private fun sendUserInfo(map: Map<String, Any>) {
        // Sends only the partial map it is given, such as just the coin count, not the whole user
        // map.
        toFlutterChannel.invokeMethod("callUserInfo", map, UserInfoCallback())
    }

    /**
     * 构建登录token信息
     */
    private fun buildTokenMap(): MutableMap<String, Any> {
        // The map is empty when no token is cached. Callers then skip merging it, and
        // getLoginToken replies with an empty map.
        val map = mutableMapOf<String, Any>()
        AccountManager.getCachedToken()?.let { token ->
            map["accessTokenValidTime"] = token.accessTokenValidTime
            map["accessToken"] = token.accessToken
            map["refreshToken"] = token.refreshToken
        }
        return map
    }

    /**
     * 构建用户信息
     */
    private fun buildUserInfoMap(): MutableMap<String, Any> {
        // guestId and loginState are always set; the profile, member and coin fields are added
        // only when a user is loaded. loginState comes from hasToken, not from whether the token
        // is still valid.
        val map = mutableMapOf<String, Any>()
        val guestId = GlobalDataSource.guestId()
        map["guestId"] = guestId
        val accessToken = AccountManager.hasToken()
        map["loginState"] = accessToken
        val userInfo = GlobalDataSource.userInfo.value
        if (userInfo != null) {
            map["nickname"] = userInfo.nickname
            map["id"] = userInfo.id
            map["avatar"] = userInfo.avatar
            map["level"] = userInfo.level
            map["memberLevel"] = mapOf(
                "level" to userInfo.memberLevel.level,
                "exp" to userInfo.memberLevel.exp,
                "rightNum" to userInfo.memberLevel.rightNum
            )
            val memberFrame = userInfo.memberFrame
            // If the user has no member frame, both entries in this inner map are null.
            map["memberFrame"] = mapOf(
                "level" to memberFrame?.level,
                "frame" to userInfo.memberFrame?.pictureFrame
            )

            val assetList = GlobalDataSource.material.value
            // Uses the same coin rule as the asset observer: the first item with itemId 5, or else
            // 0.
            val currentCoin =
                assetList?.firstOrNull { it.itemId == 5 }?.num ?: 0
            map["coin"] = currentCoin
        }
        return map
    }

    /**
     * 初始化信息result
     */
    class InitInfoCallback : MethodChannel.Result {
        /**
         * This class and the two result classes below only log the reply from Dart and take no
         * other action.
         */
        override fun success(result: Any?) {
            Slog.debug("initInfo success result: $result")
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Slog.debug("initInfo error errorCode $errorCode errorMessage $errorMessage")
        }

        override fun notImplemented() {
            Slog.debug("initInfo notImplemented")
        }
    }

    /**
     * 登录状态切换result
     */
    class LoginStateCallback : MethodChannel.Result {
        override fun success(result: Any?) {
            Slog.debug("handle login state success result: $result")
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Slog.debug("handle login state error errorCode $errorCode errorMessage $errorMessage")
        }

        override fun notImplemented() {
            Slog.debug("notImplemented")
        }
    }

    /**
     * 通知用户信息变化result
     */
    class UserInfoCallback : MethodChannel.Result {
        override fun success(result: Any?) {
            Slog.debug("userInfoChange success result: $result")
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Slog.debug("userInfoChange error errorCode $errorCode errorMessage $errorMessage")
        }

        override fun notImplemented() {
            Slog.debug("userInfoChange notImplemented")
        }
    }

    companion object {
    }
}
