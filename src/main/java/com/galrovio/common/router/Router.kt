package com.galrovio.common.router

import android.app.Application
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.galrovio.common.utils.AppManager

object Router {
    @JvmField val instance: Router = this
    fun init(context: Application) {
        // ARouter finds the generated tables by scanning the APK's dex files, which a JVM host such
        // as Robolectric doesn't have; hand it the tables before init (which sets up the interceptor
        // service from them), as ARouter's register plugin does.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
        listOf("Root\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi", "Interceptors\$\$app")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
        ARouter.init(context)
    }

    /**
     * path must be a String or Uri, otherwise this throws. A requestCode of -1 means navigate
     * without asking for a result.
     */
    @JvmOverloads
    fun navigate(path: Any, requestCode: Int = -1, withParams: Postcard.() -> Unit = {}) {
        val postcard = when (path) {
            is String -> ARouter.getInstance().build(path)
            is Uri -> ARouter.getInstance().build(path)
            else -> throw IllegalArgumentException("path type not support for ${path::class.java.name}")
        }
        // Params are applied before navigation so the postcard carries them when it is sent.
        postcard.withParams()
        // This may be null if no activity has been created yet.
        val topActivity = AppManager.getTopActivity()
        if (requestCode == -1) {
            postcard.navigation(topActivity)
        } else {
            postcard.navigation(topActivity, requestCode)
        }

    }
}
