/*
 * Subclasses supply getThemeId() and may override registerActivities; applyTo fills the table on
 * first use and then looks the activity up on every call.
 */
package app.theme;

import android.app.Activity;

import java.util.HashMap;

/** Theme table base: applies the style registered for the activity's class, else getThemeId(). */
public abstract class ActivityMappingBase implements ThemeStyle {
    private HashMap<Class<? extends Activity>, Integer> styles;

    public void registerActivities(HashMap<Class<? extends Activity>, Integer> map) {
    }

    public abstract int getThemeId();

    @Override
    public void applyTo(Activity activity) {
        if (styles == null) {
            styles = new HashMap<>();
            registerActivities(styles);
        }
        // Lookup is by exact runtime class, so a subclass of a registered activity gets
        // getThemeId().
        Integer style = styles.get(activity.getClass());
        activity.setTheme(style != null ? style : getThemeId());
    }

    @Override
    public int getStyleRes() {
        return getThemeId();
    }
}
