/*
 * Builds remote settings objects from generated "$$SettingImpl" classes and holds the caches
 * SettingsRegistry uses for them. createSettings reads the StorageSettings annotation, gets the
 * storage from SettingsRegistry's shared PreferencesFactory and hands it to instantiateSettings,
 * which constructs the implementation and calls updateSettings on it before returning. Reflection
 * failures are rethrown as IllegalStateException with the original as cause.
 */
package push.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import push.settings.annotation.StorageSettings;
import app.push.notify.PreferencesFactory;
import app.push.notify.SettingsArgs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("WeakerAccess")
public final class RemoteSettingsManager {

    /**
     * Built instances per settings interface; filled only by SettingsRegistry.getSettings while
     * holding that class's lock.
     */
    public final ConcurrentHashMap<Class<? extends ISettings>, ISettings> settingsCache = new ConcurrentHashMap<>();

    /**
     * One lock object per settings interface, so that different interfaces can be created in
     * parallel while each is still created only once.
     */
    public final ConcurrentHashMap<Class<? extends ISettings>, Object> lockCache = new ConcurrentHashMap<>();

    /**
     * Throws IllegalStateException when the interface lacks StorageSettings or when loading,
     * constructing or updating the implementation fails.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ISettings> T createSettings(Context context, Class<T> tClass) {
        // Uses the registry's static factory, not an instance field, so this method needs no
        // manager instance.
        PreferencesFactory hostFactory = SettingsRegistry.storageProvider;
        ReflectiveOperationException cause = null;
        StorageSettings storageSettings;
        try {
            storageSettings = tClass.getAnnotation(StorageSettings.class);
            if (storageSettings != null) {
                String providerName = storageSettings.storageKey();
                SettingsArgs preferences =
                        hostFactory.getPreferences(context, storageSettings.supportMultiProcess(), providerName, null);
                // The key and flag from the annotation go straight to getPreferences, and the null
                // fourth argument is passed as is.
                return (T) instantiateSettings(context, tClass, preferences);
            }
        } catch (ClassNotFoundException e) {
            cause = e;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            cause = e;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            cause = e;
            e.printStackTrace();
        } catch (InstantiationException e) {
            cause = e;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            cause = e;
            e.printStackTrace();
        }
        // A cause is set only when reflection failed; a missing annotation leaves it null and
        // reaches the plain exception below.
        if (cause != null) {
            throw new IllegalStateException("get settings instance error，please check warning log", cause);
        }
        throw new IllegalStateException("get settings instance error，please check warning log");
    }

    /**
     * 加载生成的 $$SettingImpl 类，实例化后立即调用 updateSettings
     */
    public static <T extends ISettings> ISettings instantiateSettings(Context context, Class<T> implClass, SettingsArgs preferences) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

        // Unlike the local path, the remote implementation takes only SettingsArgs in its
        // constructor; the Context is used only for the update call.
        Class<?> settingsClass = Class.forName(implClass.getName() + "$$SettingImpl", true, implClass.getClassLoader());
        Constructor constructor = settingsClass.getConstructor(SettingsArgs.class);

        ISettings settings = (ISettings) constructor.newInstance(preferences);
        // An exception thrown inside updateSettings reaches the caller wrapped in
        // InvocationTargetException, so createSettings turns it into IllegalStateException too.
        settings.updateSettings(context, null);

        return settings;
    }
}
