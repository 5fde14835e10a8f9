/*
 * Passes each cache event to every registered listener in list order, so a group of listeners can
 * stand wherever one CacheEventListener is expected. The list is a CopyOnWriteArrayList, so
 * listeners can be added or removed while an event is being dispatched. Each loop walks the
 * snapshot taken when it began. An exception from one listener stops delivery to the listeners
 * after it.
 */
package cache.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheListenerGroup implements CacheEventListener {
    /**
     * Public and mutable: callers register or remove listeners directly on this list.
     */
    public List<CacheEventListener> listeners = new CopyOnWriteArrayList<>();


    @Override
    public void onAdded(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onAdded(item);
        }
    }

    @Override
    public void onRemoved(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onRemoved(item);
        }
    }

    @Override
    public void onEvicted(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onEvicted(item);
        }
    }

    @Override
    public void onHit(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onHit(item);
        }

    }

    @Override
    public void onMiss(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onMiss(item);
        }
    }

    @Override
    public void onRead(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onRead(item);
        }
    }

    @Override
    public void onWrite(CacheItem item) {
        for (CacheEventListener listener : listeners) {
            listener.onWrite(item);
        }
    }

}
