/*
 * Provides a shared instance whose one method lets the window lay out into the short-edge cutout
 * on API 28 and later. The attributes are read, changed and written back so the window picks up
 * the change. Older versions are left untouched.
 */
package com.pritatix.notchlib;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Lets a window draw into the display cutout (notch). */
public class NotchScreenManager {
    public static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Window window) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
