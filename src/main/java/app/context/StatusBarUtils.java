/*
 * Sets whether an activity's status bar shows dark icons, and reports the status bar height. Both
 * setters first call two reflection hooks, setMiuiDarkMode and setMeizuDarkMode, which catch the
 * exception thrown when the window lacks what they look up. On API 23 and later, the setters then
 * apply the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. setLightStatusBarTranslucent also keeps
 * content laid out behind the status bar and clears the translucent-status flag.
 */
package app.context;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public final class StatusBarUtils {
	public static final StatusBarUtils INSTANCE = new StatusBarUtils();

	@TargetApi(23)
	public static void setLightStatusBar(Activity activity, boolean dark) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		// Both hooks run before the API check, so they act on any API level. Below 23 they are the
		// only change made.
		setMiuiDarkMode(activity, dark);
		setMeizuDarkMode(activity, dark);
		if (Build.VERSION.SDK_INT >= 23) {
			// dark true asks for dark icons on a light bar.
			if (dark) {
				// The light-status-bar visibility flag depends on FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				Window window = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(window, "activity.window");
				View decorView = window.getDecorView();
				Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
				// This replaces all other visibility flags instead of adding to them.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				Window window = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(window, "activity.window");
				View decorView = window.getDecorView();
				Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
				int visibility = decorView.getSystemUiVisibility();
				// Clears only the light-status-bar bit and keeps every other bit.
				int lightStatusBarMask = ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				visibility &= lightStatusBarMask;
				Window currentWindow = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(currentWindow, "activity.window");
				View currentDecorView = currentWindow.getDecorView();
				Intrinsics.checkNotNullExpressionValue(currentDecorView, "activity.window.decorView");
				currentDecorView.setSystemUiVisibility(visibility);
			}
		}

	}

	@TargetApi(23)
	public static void setLightStatusBarTranslucent(Activity activity, boolean dark) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		// These are the same hook calls as setLightStatusBar. This variant differs only in adding
		// the fullscreen-layout flag and clearing the translucent flag.
		setMiuiDarkMode(activity, dark);
		setMeizuDarkMode(activity, dark);
		if (Build.VERSION.SDK_INT >= 23) {
			Window window;
			if (dark) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(window, "activity.window");
				View decorView = window.getDecorView();
				Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
				// Light status bar plus layout behind it, replacing any other visibility flags.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				window = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(window, "activity.window");
				View decorView = window.getDecorView();
				Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
				// The current flags are read so the light bit can be cleared without disturbing
				// the others.
				int visibility = decorView.getSystemUiVisibility();
				int lightStatusBarMask = ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				visibility &= lightStatusBarMask;
				Window currentWindow = activity.getWindow();
				Intrinsics.checkNotNullExpressionValue(currentWindow, "activity.window");
				View currentDecorView = currentWindow.getDecorView();
				Intrinsics.checkNotNullExpressionValue(currentDecorView, "activity.window.decorView");
				// The fullscreen layout flag keeps content laid out behind the status bar in this branch too.
				currentDecorView.setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}

			// FLAG_TRANSLUCENT_STATUS is cleared whichever branch ran.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	@SuppressLint({"PrivateApi"})
	public static void setMiuiDarkMode(Activity activity, boolean dark) {
		// The window's runtime class is taken here, and getMethod finds setExtraFlags only if that
		// class declares or inherits it as a public method.
		Class windowClass = activity.getWindow().getClass();

		try {
			// A missing class, field or method, or any access or invocation error, is caught below
			// and leaves the window unchanged.
			Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Intrinsics.checkNotNullExpressionValue(layoutParams, "Class.forName(\"android.v…owManager\\$LayoutParams\")");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			Intrinsics.checkNotNullExpressionValue(field, "layoutParams.getField(\"E…AG_STATUS_BAR_DARK_MODE\")");
			int darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
			Intrinsics.checkNotNullExpressionValue(setExtraFlags, "clazz.getMethod(\n       …imitiveType\n            )");
			Window window = activity.getWindow();
			// The flag is passed as the mask in both cases. The value is the flag itself when dark
			// is true and 0 otherwise.
			Integer flags = dark ? darkModeFlag : 0;
			setExtraFlags.invoke(window, flags, darkModeFlag);
		} catch (Exception e) {
			// not a MIUI window; nothing to do
		}
	}

	public static void setMeizuDarkMode(Activity activity, boolean dark) {
		try {
			Window window = activity.getWindow();
			Intrinsics.checkNotNullExpressionValue(window, "activity.window");
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Both fields are looked up by name on the standard LayoutParams class. Where they are
			// absent, NoSuchFieldException is caught and nothing changes.
			Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Intrinsics.checkNotNullExpressionValue(darkFlagField, "WindowManager.LayoutPara…AG_DARK_STATUS_BAR_ICON\")");
			Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			Intrinsics.checkNotNullExpressionValue(meizuFlagsField, "WindowManager.LayoutPara…claredField(\"meizuFlags\")");
			darkFlagField.setAccessible(true);
			meizuFlagsField.setAccessible(true);
			// getInt(null) reads the flag as a static constant, while meizuFlags is read from this
			// window's own attributes instance.
			int darkFlag = darkFlagField.getInt((Object) null);
			int meizuFlags = meizuFlagsField.getInt(attributes);
			// Sets or clears only the dark-icon bit. For example, meizuFlags 0b1010 with flag
			// 0b0010 becomes 0b1000 when dark is false.
			if (dark) {
				meizuFlags |= darkFlag;
			} else {
				meizuFlags &= ~darkFlag;
			}

			meizuFlagsField.setInt(attributes, meizuFlags);
			Window currentWindow = activity.getWindow();
			Intrinsics.checkNotNullExpressionValue(currentWindow, "activity.window");
			// Writing the edited attributes back through setAttributes is what makes the window
			// use the changed bit.
			currentWindow.setAttributes(attributes);
		} catch (Exception e) {
			// not a Meizu window; nothing to do
		}

	}

	public static int getStatusBarHeight(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Resources resources = context.getResources();
		// Looks up the platform's status_bar_height dimen by name, and the result is in whole
		// pixels. If the dimen is absent, the identifier is 0 and getDimensionPixelSize throws
		// Resources.NotFoundException.
		int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
		resources = context.getResources();
		return resources.getDimensionPixelSize(identifier);
	}
}
