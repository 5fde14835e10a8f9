/*
 * Process-wide cache of service instances keyed by class name, plus a synchronized set of names
 * that ServiceLocator looked up without a hit.
 */
package di.locator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceCache {

  public Map<String, Object> cache;
  public final Set<String> misses =
      Collections.synchronizedSet(new HashSet<String>());

  public ServiceCache() {
    cache = new HashMap<>();
    new HashMap<>();
    Collections.synchronizedSet(new HashSet<>());
  }

  public static class ServiceCacheHolder {
    /**
     * The holder class is initialized, and the cache created, on first access to INSTANCE.
     */
    public static final ServiceCache INSTANCE = new ServiceCache();
  }

}
