/*
 * Base type for animated items, offering their bounds, a scale setter and a Handle for their
 * content.
 */
package app.ui.animation;

import android.graphics.RectF;

public abstract class ItemBase {

    public final RectF getBounds() {
        throw null;
    }

    public final void setScale(final float scale) {
        throw null;
    }

    public final Handle getContent() {
        throw null;
    }
}
