/*
 * Caches one ConfigBase per package, keyed by the application context's package name, and rejects
 * an empty name. Creating an instance also registers the ConfigProvider for the same package, so
 * both caches get filled.
 */
package app.config.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import app.config.provider.ConfigProvider;
import app.config7.ConfigBase;

import java.util.HashMap;
import java.util.Map;

public class PackageConfig extends ConfigBase {
    public static final Map<String, ConfigBase> instances = new HashMap<>();
    public static final Object lock = new Object();
    /**
     * Static and overwritten on every getInstance call, so it holds the package name of the most
     * recent caller.
     */
    public static String packageName;

    public PackageConfig(Context context, String packageName) {
        // Called only for its side effect of creating or fetching the package's DefaultConfig; the
        // result is discarded.
        ConfigProvider.getInstanceByPackage(context, packageName);
    }

    public static ConfigBase getInstance(Context context) {
        ConfigBase instance;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        packageName = context.getPackageName();
        // Checks before taking the lock, so an empty name never creates a cache entry.
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName can not be empty");
        }
        synchronized (lock) {
            instance = instances.get(packageName);
            if (instance == null) {
                instance = new PackageConfig(context, packageName);
                instances.put(packageName, instance);
            }
        }
        return instance;
    }
}
