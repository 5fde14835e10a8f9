package app.video.player.task;

import android.content.Context;
import android.content.SharedPreferences;

import app.player.core.ContextProvider;

import j.g.cache.CacheManager;
import j.g.cache.CacheStore;

import org.json.JSONObject;

/**
 * The player's view of the "vod" settings store: init() loads it once a context is known, getInt()
 * reads a setting from it, flush() writes its values back to its preferences. cacheFlags holds the
 * store's flags once it has loaded (0 before).
 */
public final class PlayerTask {
    public static final String STORE = "vod";

    public static final class Holder {
        public static final PlayerTask INSTANCE = new PlayerTask();
    }

    public final CacheManager store = CacheManager.getInstance();
    public volatile int cacheFlags;
    /** Priority of the settings fetch, as the controller last set it. */
    public volatile int priority;

    private PlayerTask() {
    }

    public static void init() {
        Holder.INSTANCE.load();
    }

    private synchronized void load() {
        if (cacheFlags != 0) {
            return;
        }
        CacheStore vod = store.stores.get(STORE);
        Context context = ContextProvider.instance.getContext();
        if (vod != null && context != null && vod.load(context)) {
            cacheFlags = vod.flags;
        }
    }

    public int getInt(String key, int defaultValue) {
        CacheStore vod = store.stores.get(STORE);
        return vod == null ? defaultValue : vod.getInt(key, defaultValue);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Writes the loaded "vod" values to its preferences (as one JSON string) so they outlive the process. */
    public static void flush() {
        CacheStore vod = Holder.INSTANCE.store.stores.get(STORE);
        if (vod == null) {
            return;
        }
        SharedPreferences prefs = vod.prefs;
        if (prefs == null || (vod.flags & 2) == 0) {
            return;
        }
        String whole;
        vod.lock.readLock().lock();
        try {
            JSONObject data = vod.data;
            if (data == null) {
                return;
            }
            whole = data.toString();
        } finally {
            vod.lock.readLock().unlock();
        }
        prefs.edit().putString(vod.name + "_whole", whole).apply();
    }
}
