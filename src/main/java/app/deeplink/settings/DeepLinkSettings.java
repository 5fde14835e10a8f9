/*
 * Reads and writes key-value settings. Reads use cachedJson when it is set and otherwise use a
 * private SharedPreferences file. Writes always go to SharedPreferences and never change
 * cachedJson. A null context or an empty key makes a getter return its default and a setter do
 * nothing.
 */
package app.deeplink.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkSettings {
    /**
     * Volatile so the double-checked locking in getPreferences publishes a fully built instance to
     * other threads.
     */
    public static volatile SharedPreferences prefs;
    /**
     * When not null, it takes over all reads and the preferences file is never consulted.
     */
    public static volatile JSONObject cachedJson;

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (cachedJson != null) {
            // optBoolean also returns the default when the value is present but cannot be read as
            // a boolean.
            return cachedJson.optBoolean(key, defaultValue);
        }
        SharedPreferences sp = getPreferences(context);
        boolean value = defaultValue;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                // The catch handles a key stored with another type, such as a string, and the
                // default is kept.
                value = sp.getBoolean(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // Checks a second time under the lock, so only one thread opens the file.
        if (prefs == null) {
            synchronized (DeepLinkSettings.class) {
                if (prefs == null) {
                    try {
                        // If this throws, prefs stays null and the next call tries again.
                        prefs = context.getSharedPreferences("deep_link_settings_id", Context.MODE_PRIVATE);
                    } catch (Throwable ignored) {
                        // ignore
                    }
                }
            }
        }
        return prefs;
    }

    public static List<String> getStringList(Context context, String key, List<String> defaultValue) {
        if (cachedJson != null) {
            // An empty string stands for a missing key, which makes parseStringList return the
            // default.
            String value = cachedJson.optString(key, "");
            return parseStringList(value, defaultValue);
        }
        SharedPreferences sp = getPreferences(context);
        if (sp != null && !TextUtils.isEmpty(key)) {
            String value = sp.getString(key, "");
            return parseStringList(value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Expects a JSON array string. For example, ["a","b"] gives [a, b], while an empty string,
     * "[]" or malformed text gives defaultValue.
     */
    public static List<String> parseStringList(String value, List<String> defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> result = new ArrayList<>();
            for (int ix = 0; ix < jsonArray.length(); ix++) {
                // optString turns elements that are not strings into text, so the number 1 becomes
                // "1".
                result.add(jsonArray.optString(ix));
            }
            return result;
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (cachedJson != null) {
            // optLong also turns a numeric string such as "42" into 42.
            return cachedJson.optLong(key, defaultValue);
        }
        SharedPreferences sp = getPreferences(context);
        long value = defaultValue;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                value = sp.getLong(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            // apply writes to disk in the background, but later reads on this instance already see
            // the new value.
            editor.apply();
        }
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
