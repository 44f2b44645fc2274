/*
 * Abstract sprite source: subclasses supply the count, an id and a sprite for each index, and
 * observers registered here are told through one shared observable when all items or a single item
 * change.
 */
package spritemap;

import com.galrovio.rastar.view.map.AdapterDataObservable;
import com.galrovio.rastar.view.map.Sprite;
import com.galrovio.rastar.view.map.SpriteGroup;

public abstract class SpriteAdapter {

    public final AdapterDataObservable observable = new AdapterDataObservable();

    public abstract int getCount();

    public abstract Sprite getSprite(int index, Sprite sprite, SpriteGroup parent);

    public abstract long getItemId(int index);

    public void registerObserver(DataObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterObserver(DataObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    /**
     * Subclasses call these after changing their data; both are final, so every notification goes
     * through the same observable.
     */
    public final void notifyChanged() {
        this.observable.notifyChanged();
    }

    public final void notifyItemChanged(int index) {
        this.observable.notifyItemChanged(index);
    }
}
