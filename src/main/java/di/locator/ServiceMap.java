/*
 * Name-keyed registry of providers and instances, plus alias and name sets consulted by
 * ServiceLocator. get prefers a provider registered under the class name and falls back to a
 * stored instance.
 */
package di.locator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceMap {
  public Map<String, Provider> providers = new HashMap<>();
  public Map<String, Object> instances = new HashMap<>();
  public final Map<String, String> aliases = new HashMap<>();
  public final Set<String> missingNames =
      Collections.synchronizedSet(new HashSet<String>());
  public final Set<String> lookupMisses =
      Collections.synchronizedSet(new HashSet<String>());


  public static class Holder {
    public static final ServiceMap INSTANCE = new ServiceMap();
  }

  public <T> T get(Class<T> cls) {
    Provider provider = providers.get(cls.getName());
    if (provider != null) {
      return (T) provider.get();
    } else {
      Object instance = instances.get(cls.getName());
      if (instance != null) {
        return (T) instance;
      }
      // Both branches of a miss return null; the name is only recorded in lookupMisses.
      if (!lookupMisses.contains(cls.getName())) {
        lookupMisses.add(cls.getName());
      } else {
        return null;
      }
      return null;
    }
  }
}
