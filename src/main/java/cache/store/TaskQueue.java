/*
 * Holds a mutable list of pending Runnables and a CacheConfig, with no locking of its own.
 */
package cache.store;

import config.CacheConfig;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {

    public final List<Runnable> pendingTasks = new ArrayList<Runnable>();
    public CacheConfig config;

}
