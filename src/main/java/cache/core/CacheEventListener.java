/*
 * Callbacks a cache raises when items are added, removed, evicted, hit, missed, read or written.
 * The nested enum names the reason for an eviction.
 */
package cache.core;

public interface CacheEventListener {
    enum EvictionReason {
        CACHE_FULL,
        CONTENT_STALE,
        USER_FORCED,
        CACHE_MANAGER_TRIMMED,
    }

    void onAdded(CacheItem item);

    void onRemoved(CacheItem item);


    void onEvicted(CacheItem item);

    void onHit(CacheItem item);

    void onMiss(CacheItem item);


    void onRead(CacheItem item);

    void onWrite(CacheItem item);

}
