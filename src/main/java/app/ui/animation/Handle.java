/*
 * Exposes an item's content as a Marker together with a click listener for it.
 */
package app.ui.animation;

import android.view.View;

import app.ui.marker.Marker;

public final class Handle {

    /**
     * 标记
     * @return
     */
    public final Marker getMarker() {
        throw null;
    }

    /**
     * 点击事件
     * @return
     */
    public final View.OnClickListener getClickListener() {
        throw null;
    }
}
