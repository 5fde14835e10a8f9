package app.player.stats;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide set of cache keys that players have played from; keys are kept in the order
 * first added, and the oldest are dropped beyond MAX_KEYS.
 */
public final class UrlKeyRegistry {
    public static final int MAX_KEYS = 100;

    public static final class Holder {
        public static final UrlKeyRegistry INSTANCE = new UrlKeyRegistry();
    }

    private final LinkedHashSet<String> keys = new LinkedHashSet<>();

    private UrlKeyRegistry() {
    }

    public synchronized void addKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        keys.remove(key);
        keys.add(key);
        while (keys.size() > MAX_KEYS) {
            keys.remove(keys.iterator().next());
        }
    }

    public synchronized boolean containsKey(String key) {
        return keys.contains(key);
    }

    public synchronized void removeKey(String key) {
        keys.remove(key);
    }

    public synchronized Set<String> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(keys));
    }
}
