package app.push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import push.settings.SettingsBase;

/**
 * Push settings kept in this process's own SharedPreferences file of the given name.
 */
public class FriendListAdapter implements SettingsArgs {

    public final SharedPreferences preferences;

    /**
     * Observers per key, with the type name each registered for.
     */
    public final Map<String, Set<SettingsBase>> observers = new ConcurrentHashMap<>();
    public final Map<String, String> observedTypes = new ConcurrentHashMap<>();

    public FriendListAdapter(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void registerValChanged(Context context, String key, String type, SettingsBase settings) {
        if (key == null || settings == null) {
            return;
        }
        Set<SettingsBase> set = observers.get(key);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            observers.put(key, set);
        }
        set.add(settings);
        if (type != null) {
            observedTypes.put(key, type);
        }
    }

    @Override
    public void unregisterValChanged(SettingsBase settings) {
        if (settings == null) {
            return;
        }
        for (Map.Entry<String, Set<SettingsBase>> entry : observers.entrySet()) {
            Set<SettingsBase> set = entry.getValue();
            set.remove(settings);
            if (set.isEmpty()) {
                observers.remove(entry.getKey());
                observedTypes.remove(entry.getKey());
            }
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
