/*
 * Pairs a style resource id with a way to apply the theme to an activity.
 */
package app.theme;

import android.app.Activity;

import androidx.annotation.StyleRes;

public interface ThemeStyle {

    void applyTo(Activity activity);

    @StyleRes
    int getStyleRes();
}
