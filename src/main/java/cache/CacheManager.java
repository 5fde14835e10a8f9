/*
 * Lazily builds one shared CacheManager and, through it, one process-wide TaskQueue. Both use a
 * null check, a lock, then a second check, so concurrent first calls create only one object.
 */
package cache;

import cache.api.Cache;
import cache.store.TaskQueue;

public class CacheManager {
    public static CacheManager instance;
    public volatile static TaskQueue store;
    public volatile static Cache cache;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * store is static, so every caller of any instance gets the same queue.
     */
    public TaskQueue getStore() {
        if (null == store) {
            synchronized (this) {
                if (null == store) {
                    store = new TaskQueue();
                }
            }
        }

        return store;
    }
}
