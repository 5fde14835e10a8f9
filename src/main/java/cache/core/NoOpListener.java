/*
 * Listener whose callbacks all do nothing, for places that require a CacheEventListener but should
 * not react to events.
 */
package cache.core;

/**
 * 代替缓存的监听器
 */
public class NoOpListener implements CacheEventListener {

    /**
     * Static slot that lets callers reuse a single stateless listener.
     */
    public static NoOpListener instance;


    @Override
    public void onAdded(CacheItem item) {

    }

    @Override
    public void onRemoved(CacheItem item) {

    }

    @Override
    public void onEvicted(CacheItem item) {

    }

    @Override
    public void onHit(CacheItem item) {

    }

    @Override
    public void onMiss(CacheItem item) {

    }

    @Override
    public void onRead(CacheItem item) {

    }

    @Override
    public void onWrite(CacheItem item) {

    }
}
