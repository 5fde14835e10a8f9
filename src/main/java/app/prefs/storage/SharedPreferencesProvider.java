/*
 * Creates and caches one SharedPreferenceStorage per namespace in a static map, built on the app
 * context from SettingsContextHolder.
 */
package app.prefs.storage;

import app.settings.api.SettingsEditor;
import app.settings.api.SettingsStore;
import app.settings.core.SettingsContextHolder;

import java.util.concurrent.ConcurrentHashMap;

public class SharedPreferencesProvider implements SettingsStore {
    public static final ConcurrentHashMap<String, SharedPreferenceStorage> providers = new ConcurrentHashMap<>();

    @Override
    public SettingsEditor edit(String namespace, boolean local) {
        // The lookup and the put are separate steps, so two concurrent first calls may each build
        // a storage, and the later put wins. The local flag only matters when the storage is
        // created.
        SharedPreferenceStorage provider = providers.get(namespace);
        if (provider != null) {
            return provider;
        }
        provider = new SharedPreferenceStorage(SettingsContextHolder.getAppContext(), namespace, local);
        providers.put(namespace, provider);
        return provider;
    }

    @Override
    public SettingsEditor edit(String namespace) {
        return edit(namespace, false);
    }
}
