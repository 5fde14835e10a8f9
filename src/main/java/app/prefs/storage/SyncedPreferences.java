/*
 * Wraps a SettingsEditor so that each value written, and each value read, is also copied into one
 * process-wide LocalSettingsStorage. Reads take their result from the delegate, then write that
 * result into the local copy. Writes go to both the delegate and the local copy. The local copy is
 * applied on every call, while the delegate keeps its changes buffered until apply is called on
 * this wrapper.
 */
package app.prefs.storage;

import app.settings.api.SettingsEditor;
import app.settings.core.LocalSettingsStorage;
import app.settings.core.SettingsContextHolder;

public class SyncedPreferences implements SettingsEditor {

    /**
     * The same LocalSettingsStorage singleton is shared by every wrapper regardless of namespace,
     * so equal keys from different namespaces overwrite each other there.
     */
    public LocalSettingsStorage cache;
    public SettingsEditor delegate;

    public SyncedPreferences(String namespace, SettingsEditor delegate) {
        this.delegate = delegate;
        // Lazily create the shared local copy that mirrors every value read or written
        if (LocalSettingsStorage.instance == null) {
            // Double-checked creation under the class lock, so concurrent constructors end up
            // sharing one instance.
            synchronized (LocalSettingsStorage.class) {
                if (LocalSettingsStorage.instance == null) {
                    LocalSettingsStorage.instance = new LocalSettingsStorage(SettingsContextHolder.getAppContext());
                }
            }
        }
        this.cache = LocalSettingsStorage.instance;
    }

    @Override
    public boolean getBoolean(String key) {
        // Single-argument reads pass false, 0, 0L or an empty string to the two-argument forms, so
        // they also update the local copy.
        return getBoolean(key, false);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }

    @Override
    public void putBoolean(String key, boolean value) {
        delegate.putBoolean(key, value);
        LocalSettingsStorage storage = cache;
        // Every wrapper locks the same shared storage because its editor is one shared object.
        // This keeps each put and its apply together as one step.
        synchronized (storage) {
            storage.editor.putBoolean(key, value);
            storage.editor.apply();
        }
    }

    @Override
    public void putInt(String key, int value) {
        delegate.putInt(key, value);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putInt(key, value);
            storage.editor.apply();
        }
    }

    @Override
    public void putLong(String key, long value) {
        delegate.putLong(key, value);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putLong(key, value);
            storage.editor.apply();
        }
    }

    @Override
    public void putString(String key, String value) {
        delegate.putString(key, value);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putString(key, value);
            storage.editor.apply();
        }
    }

    @Override
    public void apply() {
        // Only the delegate needs applying, because each put already applied the local copy.
        delegate.apply();
    }

    @Override
    public boolean contains(String key) {
        // Answers from the delegate alone; the local copy is not consulted.
        return delegate.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = delegate.getBoolean(key, defaultValue);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putBoolean(key, value);
            storage.editor.apply();
        }
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // The value written back is whatever the delegate returned, including the default for a
        // missing key: getInt("k", 5) on an absent key stores 5 locally and returns 5.
        int value = delegate.getInt(key, defaultValue);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putInt(key, value);
            storage.editor.apply();
        }
        return value;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        long value = delegate.getLong(key, defaultValue);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putLong(key, value);
            storage.editor.apply();
        }
        return value;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = delegate.getString(key, defaultValue);
        LocalSettingsStorage storage = cache;
        synchronized (storage) {
            storage.editor.putString(key, value);
            storage.editor.apply();
        }
        return value;
    }
}
