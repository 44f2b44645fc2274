/*
 * Puts data on the clipboard under label; the receiver form and the Java-named static form both
 * delegate to copy.
 */
@file:JvmName("ClipboardExtKt")

package app.context

import android.content.Context

fun Context.copyToClipboard(label: String, data: String) = copy(label, data)

@JvmName("copyToClipboardOf")
fun copyToClipboard(context: Context, label: String, data: String) = context.copy(label, data)
