package app.privacy.deviceinfo.hook;

import java.util.HashMap;

/**
 * Process-wide cache of identifier results, with one entry per method and slot.
 */
public class QueryResultCache {
    // Keyed by method name without "WithFeature" plus the slot index.
    public static HashMap<String, String> cache = new HashMap<>();

    public static synchronized boolean hasCachedValue(String api, int slot) {
        // A stored null still counts as cached. For example, getDeviceIdWithFeature with slot 0
        // maps to the key "getDeviceId0".
        return cache != null && cache.containsKey(api.replace("WithFeature", "") + Integer.toString(slot));
    }

    public static String getCachedValue(String api, int slot) {
        return cache.get(api.replace("WithFeature", "") + Integer.toString(slot));
    }

    public static synchronized void putCachedValue(String api, String result, int slot) {
        cache.put(api.replace("WithFeature", "") + Integer.toString(slot), result);
    }
}
