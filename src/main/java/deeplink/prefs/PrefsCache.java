/*
 * Lazily creates one process-wide wrapper over a private SharedPreferences file with a fixed name,
 * used by the fission code for invitation codes and the attrition flag. The preferences handle is
 * static and set only by the constructor, so the context of the first getInstance call decides it.
 * If that context is null, or opening the file throws, every read returns its default and every
 * write does nothing for the rest of the process. Writes use apply, so they are committed to disk
 * asynchronously.
 */
package deeplink.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsCache {
    public static volatile PrefsCache instance;
    public static SharedPreferences prefs;

    public PrefsCache(Context context, String spName) {
        if (context != null && !TextUtils.isEmpty(spName)) {
            try {
                prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Double-checked locking on the volatile instance field makes concurrent first calls create
     * just one wrapper.
     */
    public static PrefsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsCache.class) {
                if (instance == null) {
                    instance = new PrefsCache(context, "zlink_sdk_sp.prefs");
                }
            }
        }
        return instance;
    }

    /**
     * An empty key, or unopened preferences, returns defaultValue without touching storage.
     */
    public String getString(String key, String defaultValue) {
        if (prefs != null && !TextUtils.isEmpty(key)) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void putString(String key, String value) {
        if (prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

}
