package settings.core;

import app.prefs.storage.SharedPreferencesProvider;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsResult;
import app.settings.api.SettingsSnapshot;
import app.settings.api.annotation.SettingsBinding;
import app.settings.listener.none.SettingsRequestServiceImpl;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance per settings interface: the generated {@code <Interface>$$Impl} class,
 * built on the SharedPreferences storage named by the interface's {@link SettingsBinding}
 * storage key.
 */
public final class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();
    private static final SharedPreferencesProvider storageProvider = new SharedPreferencesProvider();
    /** A sync that is not forced waits this long after the last one (one hour). */
    private static final long SYNC_INTERVAL = 3600000L;
    private static volatile long lastSyncTime;
    /** The newest settings from the server; settings made later start from it. */
    private static volatile SettingsSnapshot lastSnapshot;

    private ServiceLocator() {
    }

    /**
     * Same as {@link #obtain(Class)}, under the name other callers use.
     */
    public static <T> T get(Class<T> settingsClass) {
        return obtain(settingsClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> T obtain(Class<T> settingsClass) {
        Object instance = instances.get(settingsClass);
        if (instance != null) {
            return (T) instance;
        }
        // Built under the lock so that two threads asking at once share one instance.
        synchronized (instances) {
            instance = instances.get(settingsClass);
            if (instance != null) {
                return (T) instance;
            }
            SettingsBinding binding = settingsClass.getAnnotation(SettingsBinding.class);
            if (binding == null) {
                throw new IllegalArgumentException(settingsClass.getName() + " has no @SettingsBinding");
            }
            SettingsEditor storage = storageProvider.edit(binding.storageKey());
            try {
                Class<?> implClass = Class.forName(settingsClass.getName() + "$$Impl", true,
                        settingsClass.getClassLoader());
                instance = implClass.getConstructor(SettingsEditor.class).newInstance(storage);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create settings " + settingsClass.getName(), e);
            }
            SettingsSnapshot snapshot = lastSnapshot;
            if (snapshot != null && instance instanceof ISettings) {
                ((ISettings) instance).updateSettings(snapshot);
            }
            instances.put(settingsClass, instance);
            return (T) instance;
        }
    }

    /**
     * Asks the server for the newest settings on a background thread and hands them to every
     * settings instance made so far, each of which stores what it reads; their vids go to the A/B
     * exposure store, and the vids exposed so far to the log SDK. Unless forced, nothing is
     * asked within an hour of the last sync; a failed request lets the next call try again.
     */
    public static void syncSettings(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && lastSyncTime > 0 && now - lastSyncTime < SYNC_INTERVAL) {
            return;
        }
        lastSyncTime = now;
        new Thread(() -> {
            SettingsResult result = new SettingsRequestServiceImpl().fetch();
            if (!result.success || result.settings == null) {
                lastSyncTime = 0;
                return;
            }
            // the vid of each setting: a setting read from here on counts as an exposure to it
            app.settings.abtest.AbTestManager abTest = result.rawJson == null ? null
                    : app.settings.abtest.AbTestManager.getInstance(app.settings.core.SettingsContextHolder.getAppContext());
            if (abTest != null) {
                abTest.setVidInfo(result.rawJson);
            }
            synchronized (instances) {
                lastSnapshot = result.settings;
                for (Object instance : instances.values()) {
                    if (instance instanceof ISettings) {
                        ((ISettings) instance).updateSettings(result.settings);
                    }
                }
            }
            app.settings.SettingsManager.notifyUpdate(result.settings);
            if (abTest != null) {
                // the vids the user was exposed to, which the log SDK sends with each event
                new app.settings.listener.none.AbSdkVersionReporter().onUpdate(abTest.buildExposureInfo());
            }
        }, "settings-sync").start();
    }
}
