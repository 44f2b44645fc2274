package com.galrovio.rastar

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.multidex.MultiDex
import app.format.ApplicationHolder
import app.core.common.context.getApplicationMetaData
import app.core.common.context.getProcessName
import app.core.common.context.getProcessSuffix
import app.api.ApiClient
import app.tracking.AnalyticsTracker
import com.galrovio.common.router.Router
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.AppManager
import com.galrovio.common.utils.NetworkHelper
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.flutter.LtcFlutterActivity
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.repository.network.HttpClient
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.kk.taurus.exoplayer.ExoMediaPlayer
import com.tencent.bugly.Bugly
import h.l.a.f0
import h.l.a.g0
import h.l.a.h0
import h.l.a.j0
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.UUID
import k.a.d.b.b

class MainApp : Application() {

    private var startTime: Long = 0L

    companion object {
        var sourceFrom: String? = null

        var sourceType: String? = null

        val uuid: String
            get() {
                // An empty stored value counts as missing, so a random id is generated and saved
                // once. Later reads return that stored id.
                val uuid = StorageManager.get("uuid", "")
                return if (uuid.isEmpty()) {
                    val tuuid = UUID.randomUUID().toString()
                    StorageManager.putObject("uuid", tuuid)
                    tuuid
                } else uuid
            }

        fun setInitialized(isInitialized: Boolean) {
            MainApp.isInitialized = isInitialized
        }

        private var isInitialized = false

        fun isInitialized(): Boolean {
            return isInitialized
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // application startup.
        MultiDex.install(this)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)

        ApplicationHolder.AppContext.init(this)
        // onCreate runs in every process of the app, so the work below happens only in the process
        // named after the package.
        val processName = getProcessName(this, Process.myPid())
        // This runs before any other setup because a WebView data directory suffix must be set
        // before the process first uses WebView.
        initWebViewDataDirectory()

        if (processName == "com.galrovio.rastar") {
            //  initialize storage manager first
            StorageManager.init(this)

            sourceFrom = getApplicationMetaData(this, "sourceFrom")
            sourceType = getApplicationMetaData(this, "sourceType")

            val versionName = this.packageManager.getPackageInfo(this.packageName, 1).versionName
            HttpClient.setApiCreator(ApiClient(versionName))
            AppManager.register(this)

            // This is set only once, so each move to the background reports the time since process
            // start, not since the last foreground.
            startTime = System.currentTimeMillis()

            AppManager.setListener { state ->
                // foreground
                if (state == 1) {
                    AnalyticsTracker.trackLogin()
                }

                // background: report the time since startup
                if (state == 0) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val duration = currentTimeMillis - startTime
                    AnalyticsTracker.trackLogout(duration)
                }
            }

            GlobalDataSource.loadInitialData()

            // The account is loaded only when a token is already stored.
            if (AccountManager.hasToken()) {
                GlobalDataSource.loadIfLoggedIn()
            }

            Router.init(this)

            // Returning false removes this handler after its first run. These registrations run
            // once, when the main queue first goes idle after onCreate.
            Looper.myQueue().addIdleHandler {
                // logging
                Slog.init(this)
                // game
                GameManager2.registerManager()
                // network
                NetworkHelper.register(this)
                // player
                h.m.a.a.b.b.a(true)
                h.m.a.a.b.c.a(this)
                ExoMediaPlayer.init(this)
                false
            }
            initFlutterBoost()
        }

    }

    /**
     * Gives the WebView of every process other than the main one its own data directory suffix.
     */
    private fun initWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processSuffix: String? = getProcessSuffix(this)
            // Only the main process keeps the default directory. Others get "<suffix>_web", which
            // keeps processes from sharing one WebView data directory.
            if ("com.galrovio.rastar" != processSuffix) {
                WebView.setDataDirectorySuffix("${processSuffix}_web")
            }
        }
    }

    object EmptyListener : f0.b {

        override fun a(holder: b) {
            //  nothing
        }
    }

    private fun initFlutterBoost() {
        f0.d().a(this, object : h0 {
            override fun b(options: j0): Boolean {
                return g0.a(this, options)
            }

            override fun a(options: j0) {
                // Flutter pages open in a transparent LtcFlutterActivity
                val builder = FlutterBoostActivity.a(LtcFlutterActivity::class.java)
                builder.a(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                builder.a(false)
                builder.a(options.c())
                builder.b(options.b())
                builder.a(options.a())
                val intent = builder.a(f0.d().a())
                f0.d().a().startActivity(intent)
            }

            override fun c(options: j0) {
                val url = options.b()
                var params: Map<String, Any>? = options.a()
                // Each param goes to the setter for its runtime type, and any other type goes
                // through withObject. With null params, nothing is added.
                Router.navigate(url) {
                    params?.let { p ->
                        val items = p.map { entry ->
                            val value = entry.value
                            val key = entry.key
                            when (value) {
                                is Int -> withInt(key, value)
                                is Double -> withDouble(key, value)
                                is Float -> withFloat(key, value)
                                is String -> withString(key, value)
                                is Boolean -> withBoolean(key, value)
                                is Long -> withLong(key, value)
                                else -> withObject(key, value)
                            }
                        }
                        items
                    }
                }
            }

        }, EmptyListener)
    }
}
