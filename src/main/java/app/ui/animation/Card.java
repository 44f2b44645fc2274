/*
 * An item that pairs a view with a position. The static accessors read those fields, or forward to
 * getDisplayBounds, for a card passed in explicitly.
 */
package app.ui.animation;

import android.graphics.RectF;
import android.view.View;

/**
 * 卡片展示
 *
 */
public final class Card extends ItemBase {
    public View view;

    public int position;

    public static final View getView(Card card) {
        return card.view;
    }

    public static final int getPosition(Card card) {
        return card.position;
    }

    public static final RectF getDisplayBounds(Card card) {
        return card.getDisplayBounds();
    }

    public final RectF getDisplayBounds() {
        throw null;
    }
}
