/*
 * Keeps one shared Config per package name, so repeated lookups for the same package return the
 * same object. getInstance switches to the application context when one exists and passes its
 * package name to getInstanceByPackage. That method checks the static map under the static lock
 * and creates a DefaultConfig on the first request.
 */
package app.config.provider;

import android.content.Context;

import app.config.provider.impl.DefaultConfig;
import app.config7.Config;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigProvider implements Config {
    public static final Map<String, ConfigProvider> instances = new HashMap<>();
    public static final Object lock = new Object();

    /**
     * The application context is preferred so that the cached instance never holds on to a
     * shorter-lived caller context.
     */
    public static ConfigProvider getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        String packageName = context.getPackageName();
        return getInstanceByPackage(context, packageName);
    }

    public static ConfigProvider getInstanceByPackage(Context context, String packageName) {
        ConfigProvider instance;
        // The lookup and the insert run in one block, so two threads asking for the same new
        // package still get a single DefaultConfig.
        synchronized (lock) {
            instance = instances.get(packageName);
            if (instance == null) {
                instance = new DefaultConfig(context, packageName);
                instances.put(packageName, instance);
            }
        }
        return instance;
    }
}
