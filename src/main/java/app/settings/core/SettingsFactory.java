/*
 * Builds settings objects by reflection: loadSettings finds the generated "$$Impl" class of a
 * settings interface and hands its constructor an editor for the storage key named in the
 * interface's SettingsBinding annotation. The editor comes from CachingPreferencesProvider only
 * when an A/B test hook is registered, the storage flag in SettingsConfigProviderImpl is on and
 * the client config enables A/B tests. In every other case it comes straight from the client's raw
 * store.
 */
package app.settings.core;

import com.bytedance.android.pi.settings.config.SettingsConfigProviderImpl;
import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.pi.settings.AbTestSettingsHook;
import settings.core.SettingsClient;
import app.prefs.storage.CachingPreferencesProvider;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsStore;
import app.settings.api.annotation.SettingsBinding;
import app.settings.api.hook.SettingsHooks;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings 工厂
 */
public class SettingsFactory {
    public final ConcurrentHashMap<Class<? extends ILocalSettings>, ILocalSettings> instances
            = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Class<? extends ILocalSettings>, Object> placeholders
            = new ConcurrentHashMap<>();

    /**
     * Instantiates the generated "$$Impl" class of the settings interface, bound to the
     * storage named by its binding annotation.
     */
    @SuppressWarnings("unchecked")
    public final <T extends ILocalSettings> T loadSettings(Class<T> settingClass, SettingsClient client) {
        SettingsStore rawStore = client.config.logger;
        ReflectiveOperationException cause;
        try {
            // The class is looked up and initialized through the interface's own class loader, so
            // an "$$Impl" class in the same loader is found. It must have a public constructor
            // taking a SettingsEditor, or NoSuchMethodException is raised.
            Constructor<?> constructor = Class.forName(settingClass.getName() + "$$Impl", true, settingClass.getClassLoader())
                    .getConstructor(SettingsEditor.class);

            SettingsBinding settingsBinding = settingClass.getAnnotation(SettingsBinding.class);
            // Without the annotation the method skips instantiation, and the exception below is
            // thrown with a null cause.
            if (settingsBinding != null) {
                SettingsEditor editor;
                if (SettingsHooks.abTestHook != null) {
                    Objects.requireNonNull((AbTestSettingsHook) SettingsHooks.abTestHook);
                    // Both flags must be true for the caching provider to be used. Otherwise the
                    // raw store's editor is used, as when no hook is set.
                    if (SettingsConfigProviderImpl.isAbTestStorageEnabled() && client.config.abTestEnabled) {
                        editor = CachingPreferencesProvider.getInstance(rawStore).edit(settingsBinding.storageKey());
                    } else {
                        editor = rawStore.edit(settingsBinding.storageKey());
                    }
                } else {
                    editor = rawStore.edit(settingsBinding.storageKey());
                }
                // An exception thrown inside the constructor arrives wrapped in
                // InvocationTargetException and becomes the cause below.
                return (T) constructor.newInstance(editor);
            }
            cause = null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            cause = e;
            e.printStackTrace();
        }
        // Reached either after a reflective failure, which is printed and chained, or when the
        // annotation is missing.
        throw new IllegalStateException("获取settings实例失败，检查warning日志确认问题", cause);
    }
}
