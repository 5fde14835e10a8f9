package app.player.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The process-wide monitor of playback: two values the app sets (option 22 and 23 of a player),
 * the engine trace handles of players being traced, and the cache tracker that ties cache handles
 * to their file keys. Tracing and cache tracing are off until enabled.
 */
public final class PlayerMonitor {
    private static final PlayerMonitor INSTANCE = new PlayerMonitor();

    private volatile int primaryValue;
    private volatile int secondaryValue;
    private volatile boolean traceEnabled;
    private volatile boolean cacheTraceEnabled;
    private final List<Integer> traces = new ArrayList<>();
    private final CacheTracker cacheTracker = new CacheTracker();

    private PlayerMonitor() {
    }

    public static PlayerMonitor getInstance() {
        return INSTANCE;
    }

    public void setPrimaryValue(int value) {
        primaryValue = value;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setSecondaryValue(int value) {
        secondaryValue = value;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public boolean isCacheTraceEnabled() {
        return cacheTraceEnabled;
    }

    public void setCacheTraceEnabled(boolean enabled) {
        cacheTraceEnabled = enabled;
    }

    /** Records an engine trace handle; -1 (no trace) is ignored. */
    public synchronized void registerTrace(int handle) {
        if (handle != -1) {
            traces.add(handle);
        }
    }

    public synchronized List<Integer> getTraces() {
        return new ArrayList<>(traces);
    }

    public CacheTracker getCacheTracker() {
        return cacheTracker;
    }

    /** Which cache handle serves which file key, and which keys were played from the cache. */
    public static final class CacheTracker {
        private final Set<Object> targets = new HashSet<>();
        private final Map<String, Long> handles = new HashMap<>();
        private final Map<String, String> extras = new HashMap<>();
        private final Set<String> cachedKeys = new HashSet<>();

        /** Adds a target whose cache use is traced; name, tag and replace are optional details. */
        public synchronized void register(Object target, String name, String tag, boolean replace) {
            if (target == null) {
                return;
            }
            if (replace) {
                targets.remove(target);
            }
            targets.add(target);
        }

        public synchronized boolean isRegistered(Object target) {
            return targets.contains(target);
        }

        public synchronized void bind(long handle, String key, String extra) {
            if (key == null) {
                return;
            }
            handles.put(key, handle);
            if (extra != null) {
                extras.put(key, extra);
            }
        }

        public synchronized long getHandle(String key) {
            Long h = handles.get(key);
            return h == null ? 0L : h;
        }

        public synchronized String getExtra(String key) {
            return extras.get(key);
        }

        public synchronized void markCached(String key) {
            if (key != null) {
                cachedKeys.add(key);
            }
        }

        public synchronized boolean isCached(String key) {
            return cachedKeys.contains(key);
        }
    }
}
