package settings.core;

import app.prefs.storage.SharedPreferencesProvider;
import app.settings.api.SettingsEditor;
import app.settings.api.annotation.SettingsBinding;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance per settings interface: the generated {@code <Interface>$$Impl} class,
 * built on the SharedPreferences storage named by the interface's {@link SettingsBinding}
 * storage key.
 */
public final class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();
    private static final SharedPreferencesProvider storageProvider = new SharedPreferencesProvider();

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
            instances.put(settingsClass, instance);
            return (T) instance;
        }
    }
}
