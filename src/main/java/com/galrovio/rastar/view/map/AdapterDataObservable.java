/*
 * Sends data-change events to every registered DataObserver, either for the whole data set or for
 * one position.
 */
package com.galrovio.rastar.view.map;

import android.database.Observable;

import spritemap.DataObserver;

import java.util.Collection;

public final class AdapterDataObservable extends Observable<DataObserver> {
    public final void notifyChanged() {
        Collection collection = this.mObservers;
        // The loop runs from the last observer to the first, so an observer that unregisters
        // itself during its callback does not cause another observer to be skipped.
        for (int size = collection.size() - 1; size >= 0; size--) {
            this.mObservers.get(size).onChanged();
        }
    }

    public final void notifyItemChanged(int position) {
        Collection collection = this.mObservers;
        for (int size = collection.size() - 1; size >= 0; size--) {
            this.mObservers.get(size).onItemChanged(position);
        }
    }
}
