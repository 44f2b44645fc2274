/*
 * Inflates layouts under a parent, sets visibility and installs click listeners; every inflate
 * variant ends in inflateLayout, which passes the parent as root so its layout params apply even
 * when the view is not attached.
 */
@file:JvmName("InflateExtKt")

package com.galrovio.common.extensions

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Java also gets a form without attachToRoot (false); when it is true, inflate returns the parent
 * rather than the new view.
 */
@JvmOverloads
fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

@JvmName("inflateLayoutInto")
fun inflateLayout(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    parent.inflateLayout(layoutId, attachToRoot)

fun ViewGroup.inflateInto(@LayoutRes layoutId: Int, attachToRoot: Boolean): View = inflateLayout(layoutId, attachToRoot)

@JvmName("inflateIntoParent")
fun inflateInto(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    parent.inflateLayout(layoutId, attachToRoot)

fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    parent.inflateLayout(layoutId, attachToRoot)

fun View.setViewVisible(visible: Boolean) = setVisible(visible)

/** Clicks closer than intervalMillis to the last handled one are dropped. */
fun setThrottledClickListener(view: View, intervalMillis: Long, block: (View) -> Unit) {
    // last belongs to this one listener, and 0 means nothing has been handled yet. With 500 ms,
    // clicks at 1000, 1300 and 1600 run, are dropped and run.
    var last = 0L
    view.setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMillis) {
            last = now
            block(it)
        }
    }
}

fun View.setClickHandlers(onClick: (View) -> Unit, onLongClick: (View) -> Unit) {
    setOnClickListener { onClick(it) }
    // Returning true consumes the long press, so no click follows it.
    setOnLongClickListener { onLongClick(it); true }
}
