@file:JvmName("ViewExtKt")

package com.galrovio.common.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmOverloads
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setOnClick(block: (View) -> Unit) = onClick(block)

fun View.click(block: (View) -> Unit) = onClick(block)

fun View.setClickListener(block: (View) -> Unit) = onClick(block)

fun View.setOnSafeClickListener(block: (View) -> Unit) = onClick(block)

fun View.setSafeClickListener(block: (View) -> Unit) = onClick(block)

fun View.getString(@StringRes id: Int, vararg args: Any?): String = context.getString(id, *args)

/** Puts the drawable on the side that gravity names (START, TOP, END, BOTTOM); 0 or a null id clears it. */
fun TextView.setDrawable(@DrawableRes id: Int?, gravity: Int) {
    val d = if (id == null || id == 0) null else ContextCompat.getDrawable(context, id)
    d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
    val g = android.view.Gravity.getAbsoluteGravity(gravity, layoutDirection)
    setCompoundDrawables(
        d.takeIf { g and 7 == android.view.Gravity.LEFT }, d.takeIf { g and 0x70 == android.view.Gravity.TOP },
        d.takeIf { g and 7 == android.view.Gravity.RIGHT }, d.takeIf { g and 0x70 == android.view.Gravity.BOTTOM })
}

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** Receiver form of ExtensionsKt.clampInt, as most Kotlin callers write it. */
fun Int.clampInt(min: Int, max: Int): Int = clampInt(this, min, max)
