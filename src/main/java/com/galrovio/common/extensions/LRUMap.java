package com.galrovio.common.extensions;

import java.util.LinkedHashMap;
import java.util.Map;

/** Access-ordered map that drops its eldest entry once it holds more than {@code maxSize} entries. */
public final class LRUMap<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // With maxSize 2, a third key evicts the least recent.
        return size() > maxSize;
    }

    public LRUMap(int maxSize) {
        // Access order: get() also refreshes an entry's recency.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }
}
