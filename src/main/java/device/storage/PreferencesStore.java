/*
 * Stores strings in SharedPreferences, chosen per key: three fixed keys go to the preferences
 * passed in, and all other keys go to the preferences from PreferenceHelper.getPreferences. Arrays
 * are joined with newlines into one string.
 */
package device.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import j.g.h.device.PreferenceHelper;

public class PreferencesStore extends BaseStore {

    public final Context context;
    public final SharedPreferences preferences;

    public PreferencesStore(Context context, SharedPreferences preferences) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.context = context;
        this.preferences = preferences;
    }

    public final SharedPreferences getPreferences(String key) {
        // Only these three exact keys use the injected preferences. get, getArray and putValue all
        // route through here, so each key is read where it was written.
        if ("device_id".equals(key)
                || "install_id".equals(key)
                || "bd_did".equals(key)) {
            return preferences;
        }
        return PreferenceHelper.getPreferences(context);
    }

    @Override
    public void put(String key, String value) {
        putValue(key, value);
    }

    @Override
    public String get(String key) {
        return getPreferences(key).getString(key, null);
    }

    @Override
    public void putArray(String key, String[] values) {
        if (values != null) {
            putValue(key, TextUtils.join("\n", values));
        }
    }

    @Override
    public String[] getArray(String key) {
        final SharedPreferences sharedPreferences = getPreferences(key);
        String valString = sharedPreferences.getString(key, null);
        if (TextUtils.isEmpty(valString))
            return null;
        return valString.split("\n");
    }

    public final void putValue(String key, String value) {
        // Empty or null values are skipped, so put cannot clear a key. apply() updates memory at
        // once and writes to disk asynchronously.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences(key).edit();
        editor.putString(key, value);
        editor.apply();
    }

}
