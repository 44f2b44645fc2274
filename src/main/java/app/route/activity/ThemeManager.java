/*
 * Chooses one of two ThemeStyle objects from the system night-mode bits and applies it to an
 * activity; applyToActivity reselects on every call, so a mode change takes effect on the next
 * activity it handles.
 */
package app.route.activity;

import android.app.Activity;
import android.content.res.Configuration;

import app.format.ApplicationHolder;
import app.theme.ThemeStyle;

public final class ThemeManager {

    public static final ThemeStyle lightTheme = new ActivityThemeRegistry();
    public static final ThemeStyle darkTheme = new ActivityRegistry();
    public static ThemeStyle currentTheme ;
    public static void selectTheme() {
        currentTheme = (isNightMode()) ? lightTheme : darkTheme;
    }

    public static boolean isNightMode() {
        Configuration configuration = ApplicationHolder.AppContext.getApplication().getApplicationContext().getResources().getConfiguration();
        // Masking keeps only the night bits; the undefined value counts as not night.
        int mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applyToActivity(Activity activity) {
        selectTheme();
        currentTheme.applyTo(activity);
    }

}
