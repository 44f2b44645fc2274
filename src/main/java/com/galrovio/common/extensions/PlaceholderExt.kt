@file:JvmName("PlaceholderExtKt")

package com.galrovio.common.extensions

import android.view.View
import android.view.ViewGroup
import com.galrovio.common.view.drawable.GradientDrawable
import me.samlss.broccoli.PlaceholderParameter

/** The view as a Broccoli placeholder with the shimmer drawable. */
fun View.toAnimationTarget(): PlaceholderParameter =
    PlaceholderParameter.Builder().setView(this).setDrawable(GradientDrawable()).build()

/** Placeholders for the leaf views under this view (the view itself when it has none). */
fun View.childViews(): List<PlaceholderParameter> {
    val leaves = mutableListOf<View>()
    fun collect(v: View) {
        if (v is ViewGroup && v.childCount > 0) for (i in 0 until v.childCount) collect(v.getChildAt(i)) else leaves.add(v)
    }
    collect(this)
    return leaves.map { it.toAnimationTarget() }
}

fun View.asTarget() = childViews()

fun View.animationOf() = childViews()

fun View.animationTarget() = childViews()

fun View.toBroccoliView() = childViews()
