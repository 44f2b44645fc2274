/*
 * Describes one transition through its enter and exit animations, an expanded state, an index, a
 * duration and the ItemBase items involved.
 */
package app.ui.animation;

import android.view.animation.Animation;

import java.util.List;

public final class Transition {

    public final Animation getEnterAnimation() {
        throw null;
    }

    public final Animation getExitAnimation() {
        throw null;
    }

    public final boolean isExpanded() {
        throw null;
    }

    public final int getIndex() {
        throw null;
    }

    public final int getDuration() {
        throw null;
    }

    public final List<ItemBase> getItems() {
        throw null;
    }
}
