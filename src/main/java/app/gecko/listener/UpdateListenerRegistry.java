package app.gecko.listener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that follow one channel of one access key: package listeners hear of downloads and
 * clean-ups, update listeners of the final result. Lookups give null for a channel nobody follows.
 */
public final class UpdateListenerRegistry {
    private static final UpdateListenerRegistry INSTANCE = new UpdateListenerRegistry();

    private final Map<String, CopyOnWriteArrayList<GeckoUpdateListener>> packageListeners = new ConcurrentHashMap<>();
    private final Map<String, CopyOnWriteArrayList<GeckoUpdateListener>> updateListeners = new ConcurrentHashMap<>();

    public static UpdateListenerRegistry getInstance() {
        return INSTANCE;
    }

    public List<GeckoUpdateListener> getPackageListeners(String accessKey, String channel) {
        return packageListeners.get(key(accessKey, channel));
    }

    public List<GeckoUpdateListener> getUpdateListeners(String accessKey, String channel) {
        return updateListeners.get(key(accessKey, channel));
    }

    private static String key(String accessKey, String channel) {
        return accessKey + "/" + channel;
    }
}
