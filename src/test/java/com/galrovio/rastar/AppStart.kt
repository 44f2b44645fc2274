package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import java.net.URL
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The program's start, as a user starts it (README): Robolectric creates MainApp from the manifest,
 * the launcher activity starts, and each screen that the app opens follows. Optional:
 * -Dstart.link=URI (an ACTION_VIEW intent, as a link tapped outside the app, after the taps) and
 * -Dstart.taps=id:name,text:Label,back,type:name=TEXT,pull:name,push:JSON (taps in order on the current screen's topmost
 * window: a dialog or popup over it; back goes to the topmost one that takes keys, else to the screen; a tap reaches only a shown, enabled view, as a finger does; pull drags a list down from its top; link:URI opens a link there, link alone the -Dstart.link one;
 * type fills a field, TEXT sms:PHONE is the code that the backend replacement last sent to PHONE; push opens a JPush notification)
 * and -Dstart.network=wifi|mobile (the device's working network, mobile by default).
 * After each tap it follows the app until it is quiet, then prints each screen's activity, visible texts, windows, toasts and
 * web pages; saves target/start/N-Activity.png where
 * native graphics run (-Drobolectric.graphicsMode=NATIVE, x86_64 only).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private var current: ActivityController<out Activity>? = null
    private var shots = 0
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val paused = HashSet<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private var toasts = 0

    @Test
    fun start() {
        Backend.ensureRunning()
        DeviceHttp.install()
        DeviceMedia.install()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)  // as on a device
        network(System.getProperty("start.network", "mobile") == "wifi")
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        val taps = steps(System.getProperty("start.taps", ""))
        taps.forEach { tap(it) }
        System.getProperty("start.link")?.takeIf { it.isNotBlank() && "link" !in taps }?.let { tap("link:$it") }
    }

    /** The taps, split at the commas outside a push's JSON braces and brackets and not before a touch's Y. */
    private fun steps(taps: String): List<String> {
        val out = ArrayList<String>(); var depth = 0; var from = 0
        taps.forEachIndexed { i, c -> when (c) { '{', '[' -> depth++; '}', ']' -> depth--; ',' -> if (depth == 0 && taps.getOrNull(i + 1)?.let { it.isDigit() || it == '-' } != true) { out += taps.substring(from, i); from = i + 1 } } }
        return (out + taps.substring(from)).map { it.trim() }.filter { it.isNotBlank() }
    }

    /** The device's network, connected and validated; the app's network callbacks hear of it as a device tells them. */
    private fun network(wifi: Boolean) {
        val nc = Steps.network(wifi)
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, nc) }
    }

    private fun open(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0) ?: return println("== started outside the app: $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<Activity>
        // a singleTask screen in the stack (a singleTop one on top) takes the intent itself, as on a device: the screens
        // above it close, it pauses, hears of the intent in onNewIntent and resumes
        val mode = info.activityInfo.launchMode
        stack.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }?.takeIf { mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || mode == ActivityInfo.LAUNCH_SINGLE_TOP && it === current }?.let { again ->
            stack.takeLastWhile { it !== again }.forEach { pause(it); it.get().finish() }  // they stop and go as closed screens do (close)
            pause(again)
            if (stopped.remove(again)) again.restart()
            println("== new intent for ${cls.simpleName}: ${intent.data ?: intent}")
            again.newIntent(intent); paused.remove(again); again.resume()
            current = again
            return show()
        }
        val below = current?.takeIf { it in stack }?.also(::pause)  // the covered screen pauses, and stops once the new one shows, as on a device
        current = Robolectric.buildActivity(cls, intent).setup().also { stack += it }
        below?.let(::stop)
        show()
    }

    private fun pause(c: ActivityController<out Activity>) { if (paused.add(c)) c.pause() }
    private fun stop(c: ActivityController<out Activity>) { pause(c); if (stopped.add(c)) c.stop() }

    /**
     * Lets the app's timers and network calls run, following each screen that it opens or closes, until the app is quiet, as a
     * user waits for the screen to stop changing: no call of the app's HTTP client running and no screen, window or toast new for 60 ticks.
     */
    private fun settle() {
        var quiet = 0
        var seen = emptyList<Any?>()
        while (quiet < 60) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            shadowOf(app).nextStartedService?.let { svc ->  // a started service runs, as on a device
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(svc.component!!.className) as Class<android.app.Service>, svc).create().startCommand(0, 1)
                println("== service: ${svc.component!!.className}")
            }
            val next = shadowOf(app).nextStartedActivity
            if (next != null) open(next) else if (stack.any { it.get().isFinishing }) close()
            val now = listOf(current, shadowOf(app).shownToasts.size) + windows()
            quiet = if (next == null && now == seen && calls.runningCallsCount() == 0) quiet + 1 else 0
            seen = now
        }
        show()
    }

    /** The app's HTTP client's calls (HttpClient's Retrofit client, which every API call takes). */
    private val calls by lazy { (com.galrovio.repository.network.HttpClient.retrofit.callFactory() as okhttp3.OkHttpClient).dispatcher }

    /** A closed screen pauses and uncovers the one below it, then stops and goes, as on a device. */
    private fun close() {
        val closed = current!!.get()
        val finished = stack.filter { it.get().isFinishing }.onEach(::pause)
        if (closed.isFinishing) stack.lastOrNull { !it.get().isFinishing }?.let { below ->
            if (stopped.remove(below)) below.restart()
            // with the result that the closed screen set, when it was opened for one
            runCatching { shadowOf(below.get()).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent) }
            if (paused.remove(below)) below.resume()
            current = below
        }
        finished.forEach { stop(it); it.destroy(); stack -= it }
    }

    private fun show() {
        val activity = current!!.get()
        settleViews()
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        windows().forEach { texts += "-- ${kind(it)}"; collect(it, texts) }
        // each toast once, with the texts of its own view (the app's toasts carry one)
        shadowOf(app).shownToasts.drop(toasts).forEach { t ->
            texts += "-- toast: " + (t.view?.let { v -> ArrayList<String>().also { collect(v, it) }.joinToString(" ") } ?: org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(t)))
        }
        toasts = shadowOf(app).shownToasts.size
        println("== screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts.forEach { println("   | $it") }
        MapSurface.compose(activity)  // the compositor's part: the map's surface, its sprites printed
        screenshot(activity)
        if (activity.isFinishing && shadowOf(app).peekNextStartedActivity() == null) println("== the app closed this screen")
    }

    private fun settleViews() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25)
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return  // from a window's root down, this is isShown; a toast's view has no window here
        if (view is android.widget.CompoundButton) out += "${view.text.toString().replace('\n', ' ').take(200)} [${if (view.isChecked) "on" else "off"}]".trim()  // a switch's or box's state shows
        else if (view is TextView && view.text.isNotBlank()) out += view.text.toString().replace('\n', ' ').take(200)
        if (view is android.webkit.WebView) shadowOf(view).let { web ->  // a WebView draws nothing here: its page's URL or text shows
            listOfNotNull(web.lastLoadedUrl, web.lastLoadData?.data, web.lastLoadDataWithBaseURL?.data).forEach { out += "-- web: " + page(it) }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /** A page's text (tags, scripts and styles out), or its URL. */
    private fun page(data: String): String = if (!data.trimStart().startsWith("<") && "</" !in data) data
        else android.text.Html.fromHtml(data.replace(Regex("(?is)<(head|script|style)\\b.*?</\\1>"), ""), 0).toString().replace(Regex("[\\s\uFFFC]+"), " ").trim().take(200)

    private fun tap(step: String) {
        val activity = current!!.get()
        val root = windows().lastOrNull() ?: activity.window.decorView
        println("== tap $step")
        val view: View? = when {
            step.startsWith("link:") -> { open(Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).setPackage(app.packageName)); null }
            step.startsWith("type:") -> step.substring(5).split('=', limit = 2).let { (name, text) ->
                val value = if (text.startsWith("sms:")) URL("http://127.0.0.1:${System.getProperty("backend.port", "8800")}/stub/sms?phone=${text.substring(4)}").readText().let { Regex("\"code\":\"?(\\w+)").find(it)?.groupValues?.get(1) ?: "" } else text
                // the field itself, or the first one inside the view NAME (a ContentEditView's field has a generated id)
                val field = nth(root, name) ?: error("nothing to type in for $step")
                (field as? android.widget.EditText ?: edits(field).firstOrNull() ?: field as TextView).setText(value); null }
            step == "back" -> { back(activity); null }
            step.startsWith("touch:") -> { MapSurface.touch(root, step.substring(6)); null }
            step.startsWith("pull:") -> { pull(shown(root, app.resources.getIdentifier(step.substring(5), "id", app.packageName)) ?: error("nothing to pull for $step")); null }
            step.startsWith("push:") -> { push(step.substring(5)); null }
            step.startsWith("id:") -> nth(root, step.substring(3))?.let(::clickable)
            step == "link" -> { open(Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link"))).setPackage(app.packageName)); null }
            step.startsWith("text:") -> step.substring(5).split('#').let { l -> label(root, l[0], l.getOrNull(1)?.toInt() ?: 1) }?.let(::clickable)
            else -> error("tap: id:NAME, text:LABEL, pull:NAME, type:NAME=TEXT, push:JSON or back, not $step")
        }
        // a finger reaches only a shown, enabled view
        if (view != null || step.startsWith("id:") || step.startsWith("text:")) (view?.takeIf { it.isEnabled } ?: error("nothing to tap for $step")).let { v ->
            v.isPressed = true; v.performClick(); v.isPressed = false  // pressed while it clicks, as under a finger
        }
        settle()
    }

    /** The back key as a device sends it: to the topmost window that takes keys (a cancelable dialog cancels, a focusable popup closes), else to the screen. */
    private fun back(activity: Activity) {
        val window = windows().lastOrNull { (it.layoutParams as? android.view.WindowManager.LayoutParams)?.let { p -> p.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 } == true }
            ?: return activity.onBackPressed()
        listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP).forEach { window.dispatchKeyEvent(android.view.KeyEvent(it, android.view.KeyEvent.KEYCODE_BACK)) }
    }

    /** NAME or NAME#N: the Nth shown view with that id (the first by default), else the shown one that the screen holds, scrolled to as a user scrolls. */
    private fun nth(root: View, name: String): View? = name.split('#').let { l ->
        val id = app.resources.getIdentifier(l[0], "id", app.packageName)
        val n = l.getOrNull(1)?.toInt()
        shownAll(root, id).getOrNull((n ?: 1) - 1) ?: if (n == null) root.findViewById<View>(id)?.takeIf { it.isShown }
            ?.also { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); settleViews() } else null
    }

    private fun edits(v: View): List<android.widget.EditText> = if (v is android.widget.EditText) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()

    /** The Nth label on screen; a list scrolls down to it, as a user scrolls, when it is below the screen. */
    private fun label(root: View, label: String, n: Int): View? {
        findAll(root, label).getOrNull(n - 1)?.let { return it }
        for (list in lists(root)) for (i in 1..100) {
            if (!list.canScrollVertically(1)) break
            if (list is androidx.recyclerview.widget.RecyclerView) list.scrollBy(0, list.height / 2) else (list as android.widget.AbsListView).scrollListBy(list.height / 2)
            settleViews()
            findAll(root, label).getOrNull(n - 1)?.let { return it }
        }
        return null
    }

    private fun lists(v: View): List<View> = if (!v.isShown) emptyList()
        else if (v is androidx.recyclerview.widget.RecyclerView || v is android.widget.AbsListView) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    /** A JPush "notification opened" broadcast with these extras, to the manifest's receiver, as the JPush client sends it. */
    private fun push(json: String) = app.sendBroadcast(Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName)
        .addCategory(app.packageName).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MSG_ID, "start").putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, json))

    /** Pulls a list down by a finger's drag from its top, as to refresh it. */
    private fun pull(view: View) {
        val t = android.os.SystemClock.uptimeMillis(); val x = view.width / 2f
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..20) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, 10f + i * 40, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, 810f, 0))
        // nothing draws frames here: the spinner's animation ends as its last frame would, which starts the refresh
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) }.firstOrNull { it.animation != null } }
            ?.let { View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(it) }
    }

    private fun shown(view: View, id: Int): View? = shownAll(view, id).firstOrNull()

    private fun shownAll(view: View, id: Int, out: MutableList<View> = ArrayList()): List<View> {
        if (!view.isShown) return out
        if (view.id == id && view.getGlobalVisibleRect(android.graphics.Rect())) out += view
        if (view is ViewGroup) for (i in 0 until view.childCount) shownAll(view.getChildAt(i), id, out)
        return out
    }

    /** The windows that the current screen shows over itself (dialogs, popups): the window manager's root views, topmost last. */
    private fun windows(): List<View> {
        val wm = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null).let { g -> it.getDeclaredField("mViews").apply { isAccessible = true }.get(g) } }
        val activity = current?.get()
        @Suppress("UNCHECKED_CAST")
        return (wm as List<View>).toList().filter { it !== activity?.window?.decorView && it.isShown && owner(it.context) == activity }
    }

    private fun kind(window: View): String = ShadowDialog.getShownDialogs().firstOrNull { it.window?.decorView === window }?.let { "dialog: ${it.javaClass.name}" }
        ?: runCatching { "popup: " + window.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(window).javaClass.name }.getOrElse { "window: ${window.javaClass.name}" }

    private fun owner(c: android.content.Context?): Activity? = c as? Activity ?: (c as? android.content.ContextWrapper)?.let { owner(it.baseContext) }

    private fun findAll(view: View, label: String, out: MutableList<View> = ArrayList()): List<View> {
        if (view.isShown && view is TextView && view.text.toString() == label) out += view
        if (view is ViewGroup) for (i in 0 until view.childCount) findAll(view.getChildAt(i), label, out)
        return out
    }

    /** The view itself or its nearest clickable parent, which a finger's tap reaches. */
    private fun clickable(view: View): View { var v = view; while (!v.isClickable && v.parent is View) v = v.parent as View; return v }

    private fun screenshot(activity: Activity) {
        val name = "${++shots}-${activity.javaClass.simpleName}.png"
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("   (no PNG: native graphics are off; on x86_64 add -Drobolectric.graphicsMode=NATIVE)"); return
        }
        val decor = activity.window.decorView
        if (decor.width == 0 || decor.height == 0) { println("   (no PNG: the screen has no size)"); return }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.dir", "target/start"), name).apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   PNG: ${out.absolutePath}")
    }
}
