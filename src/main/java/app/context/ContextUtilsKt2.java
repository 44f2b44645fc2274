package app.context;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.DimenRes;

import l.o.c.i_2;

public final class ContextUtilsKt2 {
	public static final int getDimenPixelSize(Context context, @DimenRes int resId) {
		i_2.b(context, "$this$dimen");
		Resources resources = context.getResources();
		return resources.getDimensionPixelSize(resId);
	}

	public static final int dipToPx(Context context, int dip) {
		i_2.b(context, "$this$dip");
		Resources resources = context.getResources();
		i_2.a(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The cast truncates: 3 dip at density 2.75 is 8.25, returned as 8.
		float px = metrics.density * (float) dip;
		return (int) px;
	}

	public static final float pxToDip(Context context, int px) {
		i_2.b(context, "$this$px2dip");
		Resources resources = context.getResources();
		i_2.a(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Not rounded: 9 px at density 2.0 gives 4.5.
		return (float) px / metrics.density;
	}

	public static final int spToPx(Context context, int sp) {
		i_2.b(context, "$this$sp");
		Resources resources = context.getResources();
		i_2.a(resources, "resources");
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// scaledDensity includes the user's font scale, so results follow that setting. The cast
		// truncates as in dipToPx.
		float px = metrics.scaledDensity * (float) sp;
		return (int) px;
	}
}
