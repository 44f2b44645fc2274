/*
 * Converts between dip, sp and pixels with the density values of a Context's display metrics, and
 * reads dimension resources as pixel sizes. Every method first checks its Context, throwing
 * NullPointerException when it is null, then works from context.getResources().
 */
package app.context;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.DimenRes;

import kotlin.jvm.internal.Intrinsics;

public final class DimensionUtils {
	/**
	 * getDimensionPixelSize rounds to whole pixels and keeps a non-zero dimension at least one
	 * pixel, unlike dipToPx, which truncates.
	 */
	public static final int getDimenPixelSize(Context context, @DimenRes int resId) {
		Intrinsics.checkNotNullParameter(context, "$this$dimen");
		Resources resources = context.getResources();
		return resources.getDimensionPixelSize(resId);
	}

	public static final int dipToPx(Context context, int dip) {
		Intrinsics.checkNotNullParameter(context, "$this$dip");
		Resources resources = context.getResources();
		Intrinsics.checkNotNullExpressionValue(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The cast truncates: 3 dip at density 2.75 is 8.25, returned as 8.
		float px = metrics.density * (float) dip;
		return (int) px;
	}

	/**
	 * Divides by density rather than multiplying, so it is the inverse of dipToPx only before that
	 * method's truncation.
	 */
	public static final float pxToDip(Context context, int px) {
		Intrinsics.checkNotNullParameter(context, "$this$px2dip");
		Resources resources = context.getResources();
		Intrinsics.checkNotNullExpressionValue(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Not rounded: 9 px at density 2.0 gives 4.5.
		return (float) px / metrics.density;
	}

	public static final int spToPx(Context context, int sp) {
		Intrinsics.checkNotNullParameter(context, "$this$sp");
		Resources resources = context.getResources();
		Intrinsics.checkNotNullExpressionValue(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// scaledDensity includes the user's font scale, so results follow that setting. The cast
		// truncates as in dipToPx.
		float px = metrics.scaledDensity * (float) sp;
		return (int) px;
	}
}
