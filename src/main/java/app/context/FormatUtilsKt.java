/*
 * Static text helpers cover a case-insensitive image-extension test, an MD5 hex digest, duration
 * and timestamp formatting in the default locale, a relative "time ago" string built from string
 * resources, and HTML-to-text conversion. Each date method builds its own SimpleDateFormat per
 * call, so no formatter instance is shared between callers. The $default methods fill in omitted
 * arguments by bit mask and then call the full method. padTwo supplies the zero padding for both
 * duration formatters.
 */
package app.context;

import android.content.Context;
import android.text.Html;

import androidx.core.text.HtmlCompat;

import app.format.ApplicationHolder;

import com.galrovio.common.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class FormatUtilsKt {
	public static final boolean isImageFile(String path) {
		Intrinsics.checkNotNullParameter(path, "$this$isImage");
		boolean isImage;
		// Matches the extension anywhere in the path and ignores case, so both "A.JPG" and
		// "a.png.bak" count as images.
		if (!StringsKt.contains(path, ".png", true) && !StringsKt.contains(path, ".jpg", true) && !StringsKt.contains(path, ".gif", true) && !StringsKt.contains(path, ".jpeg", true)) {
			isImage = false;
		} else {
			isImage = true;
		}

		return isImage;
	}

	public static final String md5(String text) {
		Intrinsics.checkNotNullParameter(text, "$this$md5");

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			Intrinsics.checkNotNullExpressionValue(digest, "MessageDigest.getInstance(\"MD5\")");
			byte[] bytes = text.getBytes(kotlin.text.Charsets.UTF_8);
			Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
			byte[] hash = digest.digest(bytes);
			Intrinsics.checkNotNullExpressionValue(hash, "instance.digest(this.toByteArray())");
			StringBuilder builder = new StringBuilder();
			for (byte value : hash) {
				// Masking with 255 turns the signed byte into 0..255. Byte -1 gives "ff" and byte
				// 5 gives "5", which the next step pads to "05", so the 16-byte digest becomes 32
				// lowercase hex characters.
				String hex = Integer.toHexString(value & 255);
				Intrinsics.checkNotNullExpressionValue(hex, "Integer.toHexString(i)");
				if (hex.length() < 2) {
					hex = '0' + hex;
				}

				builder.append(hex);
			}

			String result = builder.toString();
			Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static final CharSequence formatDurationCn(long seconds) {
		// Leftover seconds are dropped. For example, 90061 s gives hours 25 and minutes 1, so the
		// day branch yields "1天01小时01分钟", while 3660 s gives "01时01分钟".
		int hours = (int) (seconds / 3600);
		int minutes = (int) (seconds % 3600 / 60);
		CharSequence result;
		if (hours < 24) {
			result = padTwo(hours) + "时" + padTwo(minutes) + "分钟";
		} else {
			int days = hours / 24;
			String remainingHours = padTwo(hours % 24);
			result = days + "天" + remainingHours + "小时" + padTwo(minutes) + "分钟";
		}

		return result;
	}

	public static final String formatTodayOrDate(long time) {
		// Compares year, month and day: a match shows HH:mm, anything else shows MM-dd.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String result;
		if (Intrinsics.areEqual(dayFormat.format(System.currentTimeMillis()), dayFormat.format(time))) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			result = timeFormat.format(time);
			Intrinsics.checkNotNullExpressionValue(result, "formatter.format(this)");
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
			result = dateFormat.format(time);
			Intrinsics.checkNotNullExpressionValue(result, "formatter.format(this)");
		}

		return result;
	}

	/**
	 * The next three helpers differ only in pattern, and each formats epoch milliseconds in the
	 * device's default time zone and locale.
	 */
	public static final String formatDotDate(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		String result = dateFormat.format(time);
		Intrinsics.checkNotNullExpressionValue(result, "dateFormat.format(this)");
		return result;
	}

	public static final String formatDashDate(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String result = dateFormat.format(time);
		Intrinsics.checkNotNullExpressionValue(result, "dateFormat.format(this)");
		return result;
	}

	public static final String formatDateTime(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String result = dateFormat.format(time);
		Intrinsics.checkNotNullExpressionValue(result, "simpleDateFormat.format(this)");
		return result;
	}

	public static final String formatDate(long time, String pattern) {
		Intrinsics.checkNotNullParameter(pattern, "pattern");
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String result = dateFormat.format(time);
		Intrinsics.checkNotNullExpressionValue(result, "simpleDateFormat.format(this)");
		return result;
	}

	public static final String formatRelativeTime(long time, Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Calendar calendar = Calendar.getInstance();
		Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");
		// Elapsed whole seconds between now and time, truncated toward zero.
		long deltaSeconds = (calendar.getTimeInMillis() - time) / 1000;
		String result;
		// Thresholds are strict, with units fixed at 365-day years and 30-day months, and each
		// branch truncates. So 90000 s reports 1 day, and exactly 60 s still reports 60 seconds.
		if (deltaSeconds > 31536000) {
			long years = deltaSeconds / 31536000;
			String text = context.getString(R.string._years, new Object[]{years});
			Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string._years, years)");
			result = text;
		} else if (deltaSeconds > 2592000) {
			long months = deltaSeconds / 2592000;
			String text = context.getString(R.string._months, new Object[]{months});
			Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string._months, months)");
			result = text;
		} else if (deltaSeconds > 86400) {
			long days = deltaSeconds / 86400;
			String text = context.getString(R.string._days, new Object[]{days});
			Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string._days, days)");
			result = text;
		} else if (deltaSeconds > 3600) {
			long hours = deltaSeconds / 3600;
			result = context.getString(R.string._hours, new Object[]{hours});
			Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string._hours, hours)");
		} else if (deltaSeconds > 60) {
			long minutes = deltaSeconds / 60;
			result = context.getString(R.string._minutes, new Object[]{minutes});
			Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string._minutes, minutes)");
		} else if (deltaSeconds > 1L) {
			result = context.getString(R.string._seconds, new Object[]{deltaSeconds});
			Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string._seconds, deltaTime)");
		} else {
			result = context.getString(R.string.just_now);
			Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.string.just_now)");
		}

		return result;
	}

	// Default-argument helper: bit 1 of mask falls back to the application context
	public static String formatRelativeTime$default(long time, Context context, int mask, Object marker) {
		if ((mask & 1) != 0) {
			context = ApplicationHolder.AppContext.getContext();
		}

		return formatRelativeTime(time, context);
	}

	public static final CharSequence formatDurationHms(long seconds) {
		int hours = (int) (seconds / 3600);
		int minutes = (int) (seconds % 3600 / 60);
		int secs = (int) (seconds % 60);
		CharSequence result;
		// For example, 3725 s gives "01:02:05", and 90061 s gives "1天 01:01:01" with a space after
		// the day unit.
		if (hours < 24) {
			result = padTwo(hours) + ':' + padTwo(minutes) + ':' + padTwo(secs);
		} else {
			int days = hours / 24;
			String remainingHours = padTwo(hours % 24);
			result = days + "天 " + remainingHours + ':' + padTwo(minutes) + ':' + padTwo(secs);
		}

		return result;
	}

	public static final String padTwo(int value) {
		// Pads only values below 10, so 7 gives "07" while 125 stays "125".
		return value < 10 ? '0' + String.valueOf(value) : String.valueOf(value);
	}

	// Default-argument helper: trim defaults to true, getter and handler to null
	public static CharSequence fromHtml$default(String source, boolean trim, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, int mask, Object marker) {
		if ((mask & 1) != 0) {
			trim = true;
		}

		if ((mask & 2) != 0) {
			imageGetter = null;
		}

		if ((mask & 4) != 0) {
			tagHandler = null;
		}

		return fromHtml(source, trim, imageGetter, tagHandler);
	}

	public static final CharSequence fromHtml(String source, boolean trim, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		CharSequence result;
		// Null and empty input both yield an empty string without calling HtmlCompat.
		if (source == null || source.length() == 0) {
			result = "";
		} else {
			// Flag 0 is the legacy parsing mode, and imageGetter and tagHandler may be null.
			CharSequence spanned = HtmlCompat.fromHtml(source, 0, imageGetter, tagHandler);
			Intrinsics.checkNotNullExpressionValue(spanned, "HtmlCompat.fromHtml(\n   …\n        tagHandler\n    )");
			// Trimming strips leading and trailing whitespace, such as line breaks after block
			// tags. With trim false, the converted text is returned as it came.
			result = trim ? StringsKt.trim(spanned) : spanned;
		}

		return result;
	}
}
