/*
 * Sets up crash reporting, the app context and WebView storage in every process. Only in the main
 * process does it go on to set up storage, HTTP, analytics, routing, deferred logging and media
 * setup, and FlutterBoost. StorageManager must be initialized before the uuid getter is used.
 * FlutterBoost's delegate opens Flutter routes in LtcFlutterActivity and sends native routes
 * through Router with their typed arguments.
 */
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
import app.context.getApplicationMetaData
import app.context.getProcessName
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
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.config.PlayerLibrary
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.UUID
import io.flutter.embedding.engine.FlutterEngine

class MainApp : Application() {

    /**
     * Holds a millisecond timestamp set during main-process onCreate, which the background branch
     * subtracts to get the duration it reports.
     */
    private var startTime: Long = 0L

    companion object {
        var sourceFrom: String? = null

        var sourceType: String? = null

        /**
         * Reads "uuid" from StorageManager on each call. On an empty result it generates a random
         * UUID, stores it and returns it, so later calls return the stored value.
         */
        val uuid: String
            get() {
                val uuid = StorageManager.get("uuid", "")
                return if (uuid.isEmpty()) {
                    val newUuid = UUID.randomUUID().toString()
                    StorageManager.putObject("uuid", newUuid)
                    newUuid
                } else uuid
            }

        fun setInitialized(isInitialized: Boolean) {
            MainApp.isInitialized = isInitialized
        }

        /**
         * Changed only through setInitialized, and starts false in each process.
         */
        private var isInitialized = false

        fun isInitialized(): Boolean {
            return isInitialized
        }
    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes from secondary dex files can load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)

        ApplicationHolder.AppContext.init(this)
        // The process name chooses the branch below, and only the process named exactly like the
        // package runs the full setup.
        val processName = getProcessName(Process.myPid())
        initWebViewDataDirectory()

        if (processName == "com.galrovio.rastar") {
            //  initialize storage manager first
            StorageManager.init(this)

            sourceFrom = getApplicationMetaData("sourceFrom")
            sourceType = getApplicationMetaData("sourceType")

            // Flag 1 is PackageManager.GET_ACTIVITIES, but only versionName is read from the
            // result and passed into ApiClient.
            val versionName = this.packageManager.getPackageInfo(this.packageName, 1).versionName
            HttpClient.apiCreator = ApiClient(versionName)
            AppManager.register(this)

            startTime = System.currentTimeMillis()

            // Any state other than 1 or 0 does nothing. For example, with startTime 1000 and a
            // current time of 61000, a background change reports a duration of 60000 ms.
            AppManager.setActivityCountListener { state ->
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

            // Data for a logged-in user is loaded only when AccountManager reports a token, and
            // only after the initial data request has started.
            if (AccountManager.hasToken()) {
                GlobalDataSource.loadIfLoggedIn()
            }

            Router.init(this)

            // The idle handler runs when the main looper next has no pending messages, which
            // defers this setup past startup, and returning false removes it after one run.
            Looper.myQueue().addIdleHandler {
                // logging
                Slog.init(this)
                // game
                GameManager2.register()
                // network
                NetworkHelper.register(this)
                // player
                PlayerConfig.setUseDefaultNetworkEventProducer(true)
                PlayerLibrary.init(this)
                ExoMediaPlayer.init(this)
                false
            }
            // FlutterBoost is set up synchronously, after the idle handler is queued but before it
            // can run.
            initFlutterBoost()
        }

    }

    /**
     * Gives the WebView of every process other than the main one its own data directory suffix.
     */
    private fun initWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, every non-main process gets its own suffix, so a process named
            // "com.galrovio.rastar:push" would use "com.galrovio.rastar:push_web".
            val processSuffix: String? = getProcessName(Process.myPid())
            if ("com.galrovio.rastar" != processSuffix) {
                WebView.setDataDirectorySuffix("${processSuffix}_web")
            }
        }
    }

    /**
     * A no-op callback passed to FlutterBoost setup, so onStart does nothing.
     */
    object EmptyListener : FlutterBoost.Callback {

        override fun onStart(engine: FlutterEngine) {
            //  nothing
        }
    }

    private fun initFlutterBoost() {
        FlutterBoost.instance().setup(this, object : FlutterBoostDelegate {
            override fun popRoute(options: FlutterBoostRouteOptions): Boolean {
                return super.popRoute(options)
            }

            override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
                // Flutter pages open in a transparent LtcFlutterActivity
                val builder = FlutterBoostActivity.CachedEngineIntentBuilder(LtcFlutterActivity::class.java)
                builder.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                builder.destroyEngineWithActivity(false)
                builder.uniqueId(options.uniqueId())
                builder.url(options.pageName())
                builder.urlParams(options.arguments())
                // The intent is built from FlutterBoost's current activity and started by that
                // same activity.
                val intent = builder.build(FlutterBoost.instance().currentActivity())
                FlutterBoost.instance().currentActivity().startActivity(intent)
            }

            override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
                val url = options.pageName()
                var params: Map<String, Any>? = options.arguments()
                // A null arguments map adds nothing to the navigation, and each present entry is
                // copied into the Router builder according to its runtime type.
                Router.navigate(url) {
                    params?.let { p ->
                        val items = p.map { entry ->
                            val value = entry.value
                            val key = entry.key
                            // Values that match none of the listed types go through withObject.
                            // For example, {"id": 5} calls withInt("id", 5), while a nested map
                            // would call withObject.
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
