/*
 * Base observer with empty hooks, so subclasses override only the ones they need.
 */
package spritemap;

public abstract class DataObserver {

    public void onChanged() {
    }

    public void onItemChanged(int index) {
    }
}
