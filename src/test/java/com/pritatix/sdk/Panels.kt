package com.pritatix.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The panels on screen, as a game's player sees them: the windows' views, their texts, taps by id name. */
object Panels {
    @Suppress("UNCHECKED_CAST")
    fun roots(): List<View> {
        val g = Class.forName("android.view.WindowManagerGlobal")
        val f = g.getDeclaredField("mViews").apply { isAccessible = true }
        return (f.get(g.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown }
    }

    fun top(): View = roots().last()

    fun settle(ms: Long = 300) {
        repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun texts(v: View = top()): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() } ?: v.hint?.let { "[$it]" })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun <T : View> find(a: Activity, name: String): T = roots().reversed().firstNotNullOfOrNull {
        it.findViewById<T>(a.resources.getIdentifier(name, "id", a.packageName))?.takeIf { v -> v.isShown }
    } ?: error("no view $name in " + roots().map { texts(it) })

    /** Taps a view by id name, a second after the last tap (the SDK drops taps within one second). */
    fun tap(a: Activity, name: String) {
        Thread.sleep(1100); find<View>(a, name).performClick(); settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun print(title: String) = println("== $title: " + texts().joinToString(" | "))
}
