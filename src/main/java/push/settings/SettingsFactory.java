/*
 * Gives out one shared instance per class for StorageHost and PushSettingsImpl, using
 * double-checked locking over a concurrent map. Any other class yields null.
 */
package push.settings;

import com.bytedance.push.settings.LocalFrequencySettings$$SettingImpl$a;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsFactory {

  public static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap();

  @SuppressWarnings("unchecked")
  public static <T> T getInstance(Class<T> tClass, SettingsConfig config) {
    Object value = instances.get(tClass);
    if (value == null) {
      // Second lookup inside the lock stops two threads that both missed the cache from creating
      // two instances.
      synchronized (SettingsFactory.class) {
        value = instances.get(tClass);
        if (value == null) {
          // Called with null, this throws NullPointerException; called with another SettingsConfig
          // type, the cast throws ClassCastException.
          Objects.requireNonNull((LocalFrequencySettings$$SettingImpl$a) config);
          if (tClass == StorageHost.class) {
            value = new StorageHost();
          } else if (tClass == PushSettingsImpl.class) {
            value = new PushSettingsImpl();
          } else {
            value = null;
          }
          // Null results are not cached, so unknown classes take the lock again on every call.
          if (value != null) {
            instances.put(tClass, value);
          }
        }
      }
    }
    return (T) value;
  }
}
