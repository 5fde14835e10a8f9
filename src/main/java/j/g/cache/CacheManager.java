/*
 * Keeps a process-wide registry of named CacheStore settings stores, built once in the constructor
 * and reached through getInstance. Alongside the store map it holds public fields for an enabled
 * switch, an interval that starts at 600, timer slots, a lock and an item list.
 */
package j.g.cache;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheManager {

    @SuppressLint("StaticFieldLeak")
    public static CacheManager instance;

    public boolean enabled = true;

    public int interval = 600;

    public Timer timer = null;

    public TimerTask timerTask = null;
    public final ReentrantReadWriteLock lock;
    public final ArrayList<Object> items;
    public final HashMap<String, CacheStore> stores;

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards, and the class lock makes concurrent first calls agree on one instance.
     */
    public static synchronized CacheManager getInstance() {
        CacheManager result;
        synchronized (CacheManager.class) {
            if (instance == null) {
                instance = new CacheManager();
            }
            result = instance;
        }
        return result;
    }

    /**
     * Registers four stores keyed by name: vod, mdl and upload get flags 3 (memory plus
     * preferences), while common gets 2 (preferences only).
     */
    public CacheManager() {
        this.lock = new ReentrantReadWriteLock();
        this.items = new ArrayList<>();
        this.stores = new HashMap<>();
        this.stores.put("vod", new CacheStore("vod", 3));
        this.stores.put("mdl", new CacheStore("mdl", 3));
        this.stores.put("upload", new CacheStore("upload", 3));
        this.stores.put("common", new CacheStore("common", 2));
    }
}
