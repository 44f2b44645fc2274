/*
 * Collects standalone helpers for copying files and handling paths, reading image types,
 * converting bitmaps, formatting counts with unit suffixes, checking for a first visit each day
 * through StorageManager, running delayed main-thread callbacks, testing bit flags and clamping.
 * The functions share no state beyond the key each caller passes to isFirstTodayVisit.
 */
@file:JvmName("ExtensionsKt")

package com.galrovio.common.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Base64

import com.galrovio.common.storage.StorageManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.RoundingMode
import java.nio.channels.FileChannel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Throws(IOException::class)
fun String.copyTo(pathTo: String) {
    // Paths are compared ignoring case; copying a path onto itself returns early, because opening
    // the source for output would first truncate it.
    if (this.equals(pathTo, true)) {
        return
    }
    var fis: FileInputStream? = null
    var fos: FileOutputStream? = null
    var `in`: FileChannel? = null
    var out: FileChannel? = null
    try {
        fis = FileInputStream(File(this))
        `in` = fis.channel //得到对应的文件通道
        fos = FileOutputStream(File(pathTo))
        out = fos.channel //得到对应的文件通道
        `in`.transferTo(0, `in`.size(), out) //连接两个通道，并且从in通道读取，然后写入out通道
        `in`.close()
    } finally {
        `in`?.close()
        out?.close()
    }
}

fun String.getImageTypeWithMime(): String {
    var imageType = "jpeg"
    val options = BitmapFactory.Options()
    // Only the bounds are decoded, enough to read the MIME type
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(this, options)
    val type = options.outMimeType
    // A MIME type such as image/png loses its six-character image/ prefix, giving png; when the
    // file cannot be decoded, the default jpeg is kept.
    if (!TextUtils.isEmpty(type) && type.length >= 6) {
        imageType = type.substring(6)
    }
    return imageType
}

fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        return bitmap
    }
    // Drawables with no intrinsic size, such as plain colors, report -1, so a 1x1 bitmap is used.
    val w = if (intrinsicWidth > 0) intrinsicWidth else 1
    val h = if (intrinsicHeight > 0) intrinsicHeight else 1
    val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    setBounds(0, 0, w, h)
    draw(canvas)
    return newBitmap
}

fun Bitmap.toBase64(): String {
    val output = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, output)
    return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
}

fun GlobalScope.launchAfterDelay(
    delayMillis: Long,
    function: () -> Unit
) {
    // Waits on GlobalScope's default dispatcher, then runs the function on the main thread;
    // nothing cancels the job.
    launch {
        delay(delayMillis)
        launch(Dispatchers.Main) {
            function()
        }
    }
}

/**
 * mkdir creates only the last directory level, not missing parents; null is returned when an
 * IOException is thrown.
 */
fun getOrCreateFilePath(fileDir: String, fileName: String): String? {
    return try {
        val dir = File(fileDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(dir, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }
        file.absolutePath
    } catch (ignored: IOException) {
        null
    }
}

fun String.getFileName(): String {
    // With no separator, indexOfLast gives -1, so the whole string is returned.
    val index = indexOfLast {
        it == File.separatorChar
    }
    return substring(index + 1)
}

fun formatCount(count: Int): String {
    return when {
        count < 10000 -> {
            "$count"
        }
        // For example, 12345 becomes 1.2345, floored to one decimal as 1.2万. From one million up,
        // integer division drops the fraction, so 1500000 gives 150万.
        count < 1000000 -> {
            val fmt = DecimalFormat("0.#")
            fmt.roundingMode = RoundingMode.FLOOR
            "${fmt.format(count / 10000.0)}万"
        }
        else -> {
            "${count/10000}万"
        }
    }
}

fun isFirstTodayVisit(key: String): Boolean {
    val current = System.currentTimeMillis()
    // The default of 1 is a time long past, so a missing key counts as a first visit. Every call
    // stores the current time, so a second call on the same day returns false.
    val lastVisitValue = StorageManager.getObject(key, 1L)
    val lastVisitToday = DateUtils.isToday(lastVisitValue)
    StorageManager.putObject(key, current)
    return !lastVisitToday
}

fun Calendar.getTodayString(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        .format(time)
}

/**
 * Results are floored to two decimals: 1500 gives 1.5K, 123456 gives 12.34W and 250000000 gives
 * 2.5E.
 */
fun formatCount(count: Long): String {
    return if (count < 1000) {
        count.toString()
    } else if (count < 100000) {
        val fmt = DecimalFormat("0.##")
        fmt.roundingMode = RoundingMode.FLOOR
        "${fmt.format(count / 1000.0)}K"
    } else if (count < 100000000) {
        val fmt = DecimalFormat("0.##")
        fmt.roundingMode = RoundingMode.FLOOR
        "${fmt.format(count / 10000.0)}W"
    } else {
        val fmt = DecimalFormat("0.##")
        fmt.roundingMode = RoundingMode.FLOOR
        "${fmt.format(count / 100000000.0)}E"
    }
}

fun orFlags(src: Int, flags: Int): Int {
    return src or flags
}

fun clearFlags(src: Int, flags: Int): Int {
    return src and flags.inv()
}

fun hasFlags(src: Int, flags: Int): Boolean {
    // Returns true only when every bit of flags is set in src; a flags value of 0 is always true.
    return (src and flags) == flags
}

fun clampInt(number: Int, min: Int, max: Int): Int {
    if (number < min) return min
    if (number > max) return max
    return number
}

/**
 * Wraps instead of clamping: with min 0 and max 5, -1 gives 5 and 6 gives 0.
 */
fun clampIntSwapped(number: Int, min: Int, max: Int): Int {
    val temp = if (number < min) max else number
    return if (temp > max) min else temp
}

fun clampFloat(number: Float, min: Float, max: Float): Float {
    if (number < min) return min
    if (number > max) return max
    return number
}
