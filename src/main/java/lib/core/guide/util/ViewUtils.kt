package lib.core.guide.util

import android.graphics.Rect
import android.view.View

object ViewUtils {
    /** The view's bounds in its window's coordinates. */
    fun getLocationRect(view: View): Rect {
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        return Rect(loc[0], loc[1], loc[0] + view.width, loc[1] + view.height)
    }
}
