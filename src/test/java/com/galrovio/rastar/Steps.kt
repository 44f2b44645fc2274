package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.rastar.viewmodel.LoginViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.URL
import java.util.concurrent.TimeUnit

/** Steps the job tests share: the main looper, an SMS login, a link opened as Home opens it, the device's network and installer. */
object Steps {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The default EventBus outlives a test's app in one JVM. A post that a background thread queued for the main
     * looper just before Robolectric reset that looper is lost, and the bus then waits on it and never delivers a main
     * thread event again. Each test starts on a new bus; no subscriber outlives its test's app.
     */
    fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }

    fun idle(ticks: Int = 40, done: () -> Boolean = { false }): Boolean {
        repeat(ticks) { if (done()) return true; shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(50); wakeStrandedDownloadBlocks() }
        return done()
    }

    /**
     * okdownload 1.0.7 can leave a finished block's thread parked in MultiPointOutputStream.ensureSync for good when
     * its sync thread has already ended (a lost unpark, seen under load); the task then never ends. With no sync
     * thread left to wake it, it is woken here, as park may return at any time.
     */
    private fun wakeStrandedDownloadBlocks() {
        val stacks = Thread.getAllStackTraces()
        fun runs(st: Array<StackTraceElement>, method: String) = st.any { it.methodName == method && it.className.endsWith("MultiPointOutputStream") }
        if (stacks.values.any { runs(it, "runSync") }) return
        stacks.forEach { (t, st) -> if (t.state == Thread.State.WAITING && runs(st, "parkThread")) java.util.concurrent.locks.LockSupport.unpark(t) }
    }

    fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v.isShown && v is TextView) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** Logs in with the code that the backend replacement sent to this phone. */
    fun login(phone: String) {
        val vm = LoginViewModel()
        vm.sendVerificationCode(phone)
        idle { vm.riskInfoLiveData.value != null }
        val code = Regex("\"code\":\"(\\w+)\"").find(URL("http://127.0.0.1:${System.getProperty("backend.port", "8800")}/stub/sms?phone=$phone").readText())!!.groupValues[1]
        vm.phoneLogin(PhoneLoginDto(null, null, phone, code, null))
        assertTrue(idle(100) { AccountManager.hasToken() && GlobalDataSource.userInfo.value != null })
    }

    /** Opens a link of the app's scheme as a tapped link does (Home hands it to the router), then the activity it started. */
    fun open(link: String, cls: String): Activity {
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("ltcapp://app.example$link"))).setup()
        var intent: Intent? = null
        assertTrue(link, idle { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className?.endsWith(cls) == true }?.also { intent = it } != null })
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }
    }

    fun wifi() { network(true) }

    /** Marks the active network connected and validated, as a device on a working Wi-Fi or mobile network has it. */
    fun network(wifi: Boolean): NetworkCapabilities {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))  // first: it may stand for another network
        val nc = ShadowNetworkCapabilities.newInstance()
        shadowOf(nc).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, nc)
        return nc
    }


    fun startedInstaller(): Intent? {
        var i = shadowOf(app).nextStartedActivity
        while (i != null && i.action != Intent.ACTION_VIEW) i = shadowOf(app).nextStartedActivity
        return i
    }
}
