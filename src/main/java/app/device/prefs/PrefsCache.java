/*
 * Keeps one SharedPreferences wrapper for each preference name, created on the first getInstance
 * call for that name and reused afterwards. The map is static and the method is synchronized on
 * the class, so every caller in the process shares these instances.
 */
package app.device.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class  PrefsCache {

    public SharedPreferences prefs;
    public static Map<String, PrefsCache> instances = new HashMap<>();

    public PrefsCache(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsCache getInstance(Context context, String prefName) {
        PrefsCache cache = instances.get(prefName);
        if (cache == null) {
            synchronized (PrefsCache.class) {
                cache = instances.get(prefName);
                if(cache == null) {
                    // The first caller's context opens the file; contexts passed later for the
                    // same name are not used.
                    cache = new PrefsCache(context, prefName);
                    instances.put(prefName, cache);
                }
            }
        }
        return cache;
    }
}
