/*
 * Screen helpers (dp to px, screen size in pixels) plus two formatters: a minutes:seconds clip
 * length and a coarse label describing how recent a timestamp is.
 */
package app.util.display

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DisplayUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = app.context.DimensionUtils.dipToPx(context, dp)

    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Anything under one second shows as "00:01", so short clips never read as zero.
     */
    fun formatDuration(duration: Long): String {
        val result: String
        if (duration < 1000) {
            result = "00:01"
        } else {
            val formatter = SimpleDateFormat("mm:ss")
            // UTC makes Date(duration) format as an elapsed span rather than local clock time.
            // Minutes wrap past an hour, so 3725000 ms gives "02:05".
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val date = Date(duration)
            result = formatter.format(date)
        }
        return result
    }


    /**
     * Compares the timestamp with the current time in the default calendar. The checks run in
     * order (same day, then same week, then same month), so the narrowest matching label wins.
     * Older times fall back to a four-digit year, a slash and a two-digit month.
     */
    fun formatDate(time: Long): String {
        val current = Calendar.getInstance()
        current.time = Date()
        val target = Calendar.getInstance()
        target.timeInMillis = time
        return when {
            current[Calendar.DAY_OF_YEAR] == target[Calendar.DAY_OF_YEAR] && current[Calendar.YEAR] == target[Calendar.YEAR] -> "今天"
            current[Calendar.WEEK_OF_YEAR] == target[Calendar.WEEK_OF_YEAR] && current[Calendar.YEAR] == target[Calendar.YEAR] -> "本周"
            current[Calendar.MONTH] == target[Calendar.MONTH] && current[Calendar.YEAR] == target[Calendar.YEAR] -> "本月"
            else -> {
                val format1 = SimpleDateFormat("yyyy/MM", Locale.CHINA)
                val date = Date(time)
                format1.format(date)
            }
        }
    }
}
