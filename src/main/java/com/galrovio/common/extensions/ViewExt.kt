/*
 * View and TextView helpers for visibility, inflation, clicks, string lookup, compound drawables,
 * the soft keyboard, text watching and a press-scale effect. Most functions are aliases that
 * forward to one implementation each (onClick, setVisible, getString, setDrawable,
 * setThrottledClickListener), so changing that one changes every alias with it. Java code calls
 * them as static methods of ViewExtKt, with the receiver as the first argument.
 */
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
import androidx.core.widget.doOnTextChanged

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The parent is passed so the root gets layout params generated from it; with attachToRoot false
 * it is not added, and Java gets a two-argument form using that default.
 */
@JvmOverloads
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * A view holds one click listener, so any alias below called on the same view replaces the earlier
 * one.
 */
fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setOnClick(block: (View) -> Unit) = onClick(block)

fun View.click(block: (View) -> Unit) = onClick(block)

fun View.setClickListener(block: (View) -> Unit) = onClick(block)

/**
 * Like the other click aliases here, this sets the plain onClick listener with no interval;
 * repeated taps are dropped only by setThrottleClick and its variants.
 */
fun View.setOnSafeClickListener(block: (View) -> Unit) = onClick(block)

fun View.setSafeClickListener(block: (View) -> Unit) = onClick(block)

fun View.getString(@StringRes id: Int, vararg args: Any?): String = context.getString(id, *args)

/** Puts the drawable on the side that gravity names (START, TOP, END, BOTTOM); 0 or a null id clears it. */
fun TextView.setDrawable(@DrawableRes id: Int?, gravity: Int) {
    val d = if (id == null || id == 0) null else ContextCompat.getDrawable(context, id)
    // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
    // intrinsic size.
    d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
    // START and END become LEFT or RIGHT by layout direction; END in a right-to-left layout puts
    // the drawable on the left.
    val g = android.view.Gravity.getAbsoluteGravity(gravity, layoutDirection)
    // Sides that gravity does not name get null, so a call also removes drawables set earlier on
    // those sides.
    setCompoundDrawables(
        d.takeIf { g and 7 == android.view.Gravity.LEFT }, d.takeIf { g and 0x70 == android.view.Gravity.TOP },
        d.takeIf { g and 7 == android.view.Gravity.RIGHT }, d.takeIf { g and 0x70 == android.view.Gravity.BOTTOM })
}

fun View.showKeyboard() {
    // Focus comes first because the input method shows the keyboard for the focused view.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** Receiver form of ExtensionsKt.clampInt, as most Kotlin callers write it. */
fun Int.clampInt(min: Int, max: Int): Int = clampInt(this, min, max)

fun Int.clamp(min: Int, max: Int): Int = clampInt(this, min, max)

fun View.visible(visible: Boolean) = setVisible(visible)

fun View.update(visible: Boolean) = setVisible(visible)

fun showIf(view: View, condition: Boolean) = view.setVisible(condition)

fun View.setSelectedState(selected: Boolean) { isSelected = selected }

fun View.setEnabledState(enabled: Boolean) { isEnabled = enabled }

fun View.setClickAction(block: (View) -> Unit) = onClick(block)

fun View.setOnClickAction(block: (View) -> Unit) = onClick(block)

fun View.setOnSingleClickListener(block: (View) -> Unit) = onClick(block)

fun View.setOnSingleClick(block: (View) -> Unit) = onClick(block)

fun View.clickWithAnalytic(block: (View) -> Unit) = onClick(block)

/**
 * The extension View.setOnClick also compiles to a static setOnClick(View, Function1) in
 * ViewExtKt, so this twin needs another JVM name.
 */
@JvmName("setOnClickOf")
fun setOnClick(view: View, block: (View) -> Unit) = view.onClick(block)

/** Clicks within 500 ms of the last handled one are dropped. */
fun View.setThrottleClick(block: (View) -> Unit) = setThrottledClickListener(this, 500L, block)

fun View.setOnClickThrottleBlock(block: (View) -> Unit) = setThrottledClickListener(this, 500L, block)

/**
 * Same path as setThrottleClick, with a caller-chosen window in milliseconds instead of 500.
 */
fun View.setOnClickWithInterval(intervalMillis: Long, block: (View) -> Unit) = setThrottledClickListener(this, intervalMillis, block)

fun View.getStringOf(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

fun View.getStringRes(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

fun View.formatString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

fun View.getFormattedString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

/** The laid-out width, -1 before layout. */
fun View.getViewWidth(): Int = if (width > 0) width else -1

fun TextView.setStartDrawable(@DrawableRes id: Int?, gravity: Int) = setDrawable(id, gravity)

fun TextView.setDrawableWithGravity(@DrawableRes id: Int?, gravity: Int) = setDrawable(id, gravity)

fun TextView.setDrawableByGravity(@DrawableRes id: Int?, gravity: Int) = setDrawable(id, gravity)

fun TextView.leftTextDrawable(@DrawableRes id: Int?, gravity: Int) = setDrawable(id, gravity)

/** Calls block with the whole text after each change. */
fun TextView.onTextChanged(block: (String) -> Unit) = doOnTextChanged { text, _, _, _ -> block(text.toString()) }

fun TextView.setOnTextChangeAction(block: (String) -> Unit) = onTextChanged(block)

fun ViewGroup.addLayout(@LayoutRes layoutId: Int, attachToRoot: Boolean): View = inflateLayout(layoutId, attachToRoot)

/** Press feedback: shrinks a little while pressed; the touch is not consumed, so the click still fires. */
fun View.applyClickEffect() = setOnTouchListener { v, e ->
    when (e.actionMasked) {
        android.view.MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
        // CANCEL is handled too, so a touch taken over by a scrolling parent still restores full
        // size.
        android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL ->
            v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }
    false
}
