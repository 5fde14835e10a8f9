/*
 * Builds local settings objects by loading a generated "$$SettingImpl" class for the requested
 * interface and calling its (Context, SettingsArgs) constructor through reflection. The
 * interface's StorageSettings annotation supplies the storage key and multi-process flag, which go
 * to the host factory to get the backing SettingsArgs. Any reflection failure, or a missing
 * annotation, ends in an IllegalStateException, so callers never get null.
 */
package push.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import push.settings.annotation.StorageSettings;
import app.push.notify.PreferencesFactory;
import app.push.notify.SettingsArgs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class LocalSettingsManager {

    /**
     * Cache of built instances keyed by interface; SettingsRegistry fills it, under a lock on this
     * manager.
     */
    public final ConcurrentHashMap<Class<? extends ILocalSettings>, ILocalSettings> settingsCache = new ConcurrentHashMap<>();

    public final SettingsHost hostFactory;

    public LocalSettingsManager(SettingsHost hostFactory) {
        this.hostFactory = hostFactory;
    }

  /**
   * 通过生成的 $$SettingImpl 类创建本地 Settings 实例
   */
  @SuppressWarnings("unchecked")
  public final <T extends ILocalSettings> T createLocalSettings(Context context, Class<T> tClass) {
    // The host must really be a PreferencesFactory, because the cast below throws
    // ClassCastException, which none of these catch blocks handle.
    SettingsHost hostFactory = this.hostFactory;
    try {
      // For an interface a.b.Foo this loads "a.b.Foo$$SettingImpl" with the interface's own class
      // loader and runs its static initialisers.
      Class<?> implClass = Class.forName(tClass.getName() + "$$SettingImpl", true, tClass.getClassLoader());
      Constructor constructor = implClass.getConstructor(Context.class, SettingsArgs.class);
      StorageSettings storageSettings = tClass.getAnnotation(StorageSettings.class);
      // Without the annotation there is no storage key, so control falls through to the exception
      // below instead of building an instance.
      if (storageSettings != null) {
        SettingsArgs preferences =
            ((PreferencesFactory) hostFactory).getPreferences(context, storageSettings.supportMultiProcess(), storageSettings.storageKey(), null);
        return (T) constructor.newInstance(context, preferences);
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    // Reached after any caught reflection failure or a missing annotation; the original exception
    // is only printed, not attached.
    throw new IllegalStateException("get settings instance error，please check warning log");
  }
}
