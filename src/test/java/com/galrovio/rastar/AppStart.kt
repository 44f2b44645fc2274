package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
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
 * -Dstart.taps=id:name,text:Label,back,type:name=TEXT,pull:name (taps in order on the current screen or its open
 * dialog; pull drags a list down from its top; link:URI opens a link there, link alone the -Dstart.link one; type fills a field, TEXT sms:PHONE is the code that the backend replacement last sent to PHONE).
 * Prints each screen's activity and visible texts; saves target/start/N-Activity.png where
 * native graphics run (-Drobolectric.graphicsMode=NATIVE, x86_64 only).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private var current: ActivityController<out Activity>? = null
    private var shots = 0
    private val stack = ArrayList<ActivityController<out Activity>>()

    @Test
    fun start() {
        Backend.ensureRunning()
        DeviceHttp.install()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)  // as on a device
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
        System.getProperty("start.taps")?.split(Regex(",(?![-\\d])"))?.filter { it.isNotBlank() }?.forEach { tap(it.trim()) }
        System.getProperty("start.link")?.takeIf { it.isNotBlank() && "link" !in System.getProperty("start.taps", "").split(',') }?.let { tap("link:$it") }
    }

    private fun open(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0) ?: return println("== started outside the app: $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<Activity>
        current = Robolectric.buildActivity(cls, intent).setup().also { stack += it }
        show()
    }

    /** Lets the app's timers and network calls run, following each screen that it opens. */
    private fun settle() {
        var quiet = 0
        while (quiet < 60) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            shadowOf(app).nextStartedService?.let { svc ->  // a started service runs, as on a device
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(svc.component!!.className) as Class<android.app.Service>, svc).create().startCommand(0, 1)
                println("== service: ${svc.component!!.className}")
            }
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { open(next); quiet = 0 } else quiet++
        }
        // a closed screen uncovers the one below it, as on a device
        val closed = current!!.get()
        if (closed.isFinishing) stack.lastOrNull { !it.get().isFinishing }?.let { below ->
            // with the result that the closed screen set, when it was opened for one
            runCatching { shadowOf(below.get()).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent) }
            current = below.resume()
        }
        show()
    }

    private fun show() {
        val activity = current!!.get()
        settleViews()
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        dialog()?.let { texts += "-- dialog: ${ShadowDialog.getLatestDialog()?.javaClass?.name}"; collect(it, texts) }
        org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.let { texts += "-- toast: $it" }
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
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString().replace('\n', ' ').take(200)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun tap(step: String) {
        val activity = current!!.get()
        val root = dialog() ?: activity.window.decorView
        val view: View? = when {
            step.startsWith("link:") -> { open(Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).setPackage(app.packageName)); null }
            step.startsWith("type:") -> step.substring(5).split('=', limit = 2).let { (name, text) ->
                val value = if (text.startsWith("sms:")) URL("http://127.0.0.1:${System.getProperty("backend.port", "8800")}/stub/sms?phone=${text.substring(4)}").readText().let { Regex("\"code\":\"?(\\w+)").find(it)?.groupValues?.get(1) ?: "" } else text
                root.findViewById<TextView>(app.resources.getIdentifier(name, "id", app.packageName)).text = value; null }
            step == "back" -> { activity.onBackPressed(); null }
            step.startsWith("touch:") -> { MapSurface.touch(root, step.substring(6)); null }
            step.startsWith("pull:") -> { pull(shown(root, app.resources.getIdentifier(step.substring(5), "id", app.packageName)) ?: error("nothing to pull for $step")); null }
            step.startsWith("id:") -> app.resources.getIdentifier(step.substring(3), "id", app.packageName).let { id -> (shown(root, id) ?: root.findViewById<View>(id)) }?.let(::clickable)
            step == "link" -> { open(Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.link"))).setPackage(app.packageName)); null }
            step.startsWith("text:") -> step.substring(5).split('#').let { l -> findAll(root, l[0]).getOrNull((l.getOrNull(1)?.toInt() ?: 1) - 1) }?.let(::clickable)
            else -> error("tap: id:NAME, text:LABEL, pull:NAME or back, not $step")
        }
        println("== tap $step")
        if (view != null || step.startsWith("id:") || step.startsWith("text:")) (view ?: error("nothing to tap for $step")).performClick()
        settle()
    }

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

    private fun shown(view: View, id: Int): View? = if (!view.isShown) null else if (view.id == id && view.getGlobalVisibleRect(android.graphics.Rect())) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

    private fun dialog(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && owner(it.context) == current?.get() }?.window?.decorView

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
