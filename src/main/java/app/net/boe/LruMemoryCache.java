/*
 * A count-bounded cache that evicts the least recently used entry, built on an access-ordered
 * LinkedHashMap. get and put both count as access, and put then evicts from the front of the map
 * until the entry count is back within maxSize. The size field tracks the entry count alongside
 * the map, and the hit, miss, put and eviction counters feed toString.
 */
package app.net.boe;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruMemoryCache<K, V> {

    public Map<K, V> map;
    public int size;
    public int maxSize;
    public int putCount;
    public int hitCount;
    public int missCount;
    public int evictionCount;

    /**
     * @param maxSize The maximum number of entries
     */
    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order (the true flag) moves each read or written key to the end, so the map's
        // first entry is always the least recently used.
        this.map = Collections.synchronizedMap(new LinkedHashMap<K, V>(0, 0.75f, true));
    }

    /**
     * get value from cache
     */
    public final synchronized V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        V mapValue = map.get(key);
        if (mapValue != null) {
            hitCount++;
            return mapValue;
        }
        missCount++;
        return null;
    }

    /**
     * Returns the live backing map itself, not a copy.
     */
    public synchronized Map<K, V> snapshot() {
        return map;
    }

    /**
     * set value to cache
     */
    public final synchronized V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        putCount++;
        size++;
        V previous = map.put(key, value);
        // Replacing an existing key leaves the count unchanged: putting "a" twice keeps size at 1.
        if (previous != null) size--;

        trimToSize(maxSize);
        return previous;
    }

    /**
     * Evicts from the head. With maxSize 2, putting a, b and then c removes a.
     */
    public final void trimToSize(int maxSize) {
        while (size > maxSize && !map.isEmpty()) {
            Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
            if (toEvict == null) {
                break;
            }
            K key = toEvict.getKey();
            toEvict.getValue();
            map.remove(key);
            size--;
            evictionCount++;
        }
        // Guards against the counter going negative or drifting from an empty map.
        if (size < 0 || (map.isEmpty() && size != 0)) {
            throw new IllegalStateException(LruMemoryCache.class.getName() + ".sizeOf() is reporting inconsistent results!");
        }
    }

    @Override
    public final synchronized String toString() {
        int accesses = hitCount + missCount;
        // Integer division truncates: 1 hit in 3 accesses reports 33.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount, hitPercent);
    }
}
