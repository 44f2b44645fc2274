/*
 * Converts density-independent sizes to pixels and reads screen, status-bar and navigation-bar
 * heights from display metrics and framework dimension resources. The bar lookups resolve a
 * platform dimen by name at runtime and fall back to a default when it is not found: 20 dp through
 * dpToPx for the status bar, 0 for the navigation bar. getNavigationBarHeight first asks
 * hasNavigationBar, which compares the display's usable height with its real height, and returns 0
 * when they match.
 */
package app.device.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenUtils {
    public static final ScreenUtils INSTANCE = new ScreenUtils();

    public final int dpToPx(final Context receiver, final int dp) {
        Intrinsics.checkNotNullParameter(receiver, "context");

        Resources resources = receiver.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // The cast truncates rather than rounds, so 3 dp at density 2.75 gives 8.25 and returns 8.
        return (int) (dp * resources.getDisplayMetrics().density);
    }

    public final int getStatusBarHeight(final Context receiver) {
        Intrinsics.checkNotNullParameter(receiver, "context");

        final int defaultHeight = dpToPx(receiver, 20);
        // getIdentifier returns 0 for an unknown name, which selects the fallback; at density 3
        // that fallback is 60 px.
        int resourceId = receiver.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? receiver.getResources().getDimensionPixelSize(resourceId) : defaultHeight;
    }

    public final int getScreenHeight(final Context receiver) {
        Intrinsics.checkNotNullParameter(receiver, "context");

        Resources resources = receiver.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        return resources.getDisplayMetrics().heightPixels;
    }

    public final int getNavigationBarHeight(final Activity receiver) {
        Intrinsics.checkNotNullParameter(receiver, "activity");

        if (!this.hasNavigationBar(receiver)) {
            return 0;
        }

        final Resources resources = receiver.getResources();
        int defaultHeight = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : defaultHeight;
    }

    public final boolean hasNavigationBar(final Activity receiver) {
        Intrinsics.checkNotNullParameter(receiver, "activity");

        WindowManager windowManager = receiver.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");

        Display d = windowManager.getDefaultDisplay();
        Point realDisplaySize = new Point();
        Point displaySize = new Point();
        d.getSize(displaySize);
        d.getRealSize(realDisplaySize);

        // Only heights are compared, so a bar that narrows just the width leaves both heights
        // equal and this returns false.
        return realDisplaySize.y != displaySize.y;
    }
}
