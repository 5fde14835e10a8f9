/*
 * Single entry point that returns one cached settings object per interface, sending ISettings
 * types to the remote manager and ILocalSettings types to the local manager. Both paths check the
 * cache without locking, then lock and check again before creating. The remote path locks per
 * class through lockCache; the local path locks the whole local manager. Both managers share one
 * static PreferencesFactory, so every settings object is built over the same storage provider.
 */
package push.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.push.notify.PreferencesFactory;

public class SettingsRegistry {

    /**
     * Shared by the local manager, which receives it here, and by
     * RemoteSettingsManager.createSettings, which reads this field directly.
     */
    public static final PreferencesFactory storageProvider = new PreferencesFactory();

    public static final LocalSettingsManager localManager = new LocalSettingsManager(storageProvider);

    public static final RemoteSettingsManager remoteManager = new RemoteSettingsManager();

    @SuppressWarnings("unchecked")
    public static <T> T getSettings(Context context, Class<T> tClass) {
        // Checked first, so a class that is both ISettings and ILocalSettings takes the remote
        // path.
        if (ISettings.class.isAssignableFrom(tClass)) {
            RemoteSettingsManager manager = remoteManager;
            Class<? extends ISettings> settingsClass = (Class<? extends ISettings>) tClass;
            ISettings settings = manager.settingsCache.get(settingsClass);
            if (settings == null) {
                // 每个 Settings 类各用一把锁，保证只创建一次
                Object lock = null;
                // Locking the lock map keeps the lookup and insert atomic, so two threads asking
                // for the same class get the same lock object.
                synchronized (manager.lockCache) {
                    if (manager.lockCache.containsKey(settingsClass)) {
                        lock = manager.lockCache.get(settingsClass);
                    }
                    if (lock == null) {
                        lock = new Object();
                        manager.lockCache.put(settingsClass, lock);
                    }
                }
                // A second thread waiting here finds the instance cached after the first one
                // leaves and skips creation.
                synchronized (lock) {
                    settings = manager.settingsCache.get(settingsClass);
                    if (settings == null) {
                        settings = RemoteSettingsManager.createSettings(context, settingsClass);
                        manager.settingsCache.put(settingsClass, settings);
                    }
                }
            } else if (manager.lockCache.containsKey(settingsClass)) {
                // Once the instance is cached its lock is no longer needed, so a later cache hit
                // drops it from the map.
                manager.lockCache.remove(settingsClass);
            }
            return (T) settings;
        } else if (ILocalSettings.class.isAssignableFrom(tClass)) {
            LocalSettingsManager manager = localManager;
            Class<? extends ILocalSettings> localClass = (Class<? extends ILocalSettings>) tClass;
            ILocalSettings settings = manager.settingsCache.get(localClass);
            if (settings == null) {
                // One lock for all local classes, so creating one local settings object blocks
                // creation of any other.
                synchronized (manager) {
                    settings = manager.settingsCache.get(localClass);
                    if (settings == null) {
                        settings = manager.createLocalSettings(context, localClass);
                        manager.settingsCache.put(localClass, settings);
                    }
                }
            }
            return (T) settings;
        } else {
            // Any other type is rejected before any lookup or creation.
            throw new IllegalArgumentException("tClass must be child of ISettings or ILocalSettings");
        }
    }

}
