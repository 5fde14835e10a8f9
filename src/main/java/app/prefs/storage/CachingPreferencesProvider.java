/*
 * Hands out one shared provider that wraps each namespace's editor from a backing SettingsStore in
 * a SyncedPreferences, so reads and writes also reach the local mirror. Wrappers live in a static
 * map keyed by namespace, so every instance of this class returns the same wrapper for a given
 * namespace.
 */
package app.prefs.storage;

import app.settings.api.SettingsEditor;
import app.settings.api.SettingsStore;
import app.settings.core.SettingsMetaStore;

import java.util.concurrent.ConcurrentHashMap;

public class CachingPreferencesProvider implements SettingsStore {

    public static final ConcurrentHashMap<String, SyncedPreferences> cache = new ConcurrentHashMap<>();
    public static volatile CachingPreferencesProvider instance;

    public SettingsStore factory;

    public CachingPreferencesProvider(SettingsStore factory) {
        this.factory = factory;
    }

    // Method to get a singleton instance of CachingPreferencesProvider
    public static CachingPreferencesProvider getInstance(SettingsStore factory) {
        // Double-checked locking on SettingsMetaStore.class: the factory passed on the first call
        // is kept, and later arguments are ignored.
        if (instance == null) {
            synchronized (SettingsMetaStore.class) {
                if (instance == null) {
                    instance = new CachingPreferencesProvider(factory);
                }
            }
        }
        return instance;
    }

    @Override
    public SettingsEditor edit(String namespace) {
        return edit(namespace, false);
    }

    @Override
    public SettingsEditor edit(String namespace, boolean local) {
        SyncedPreferences cached = cache.get(namespace);
        if (cached != null) {
            return cached;
        }

        SettingsEditor preferences = factory.edit(namespace);
        SyncedPreferences syncedPreferences = new SyncedPreferences(namespace, preferences);
        // Two threads that both miss the cache each build a wrapper, but putIfAbsent keeps only
        // the first, and both callers get that one.
        SyncedPreferences existing = cache.putIfAbsent(namespace, syncedPreferences);
        return existing != null ? existing : syncedPreferences;
    }
}
