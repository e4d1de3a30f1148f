package lru;

import java.util.LinkedHashMap;
import java.util.Map;

import cache.PatternCache;

/**
 * A map in access order that drops its least recently used entry once it holds more than the
 * cache's capacity.
 */
public final class LruMap extends LinkedHashMap<Object, Object> {
    private final PatternCache cache;

    public LruMap(PatternCache cache, int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        this.cache = cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > cache.capacity;
    }
}
