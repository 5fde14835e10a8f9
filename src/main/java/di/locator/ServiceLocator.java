/*
 * Resolves a service for a class by trying sources in a fixed order and returning the first
 * non-null result. When the class's alias is listed in ServiceMap.missingNames, ServiceMap is
 * tried first. Then come registered providers, ServiceCache by class name, and provider entries
 * read from resource files under ServiceFiles.PREFIXES, which are cached per class name in
 * ServiceFiles.ENTRY_CACHE. After that ServiceMap is tried again, and for interfaces a
 * NullReturnHandler proxy is returned as the last resort. Hits from providers, cache or resource
 * files are recorded in resolvedTypes.
 */
package di.locator;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up service implementations by type.
 */
public final class ServiceLocator {

  /**
   * All service provider instances.
   */
  public final ConcurrentHashMap<Class<?>, Set<Provider<?>>> providersByType =
      new ConcurrentHashMap<>();

  /**
   * Mapping classes to named service providers.
   */
  public final Map<Class<?>, Map<String, Provider<?>>> namedProviders =
          Collections.synchronizedMap(new HashMap<Class<?>, Map<String, Provider<?>>>());


  /**
   * Read once at the start of get2, so a change made mid-call does not affect that call.
   */
  public volatile boolean allowProxy = true;

  /**
   * Only results from providers, cache or resource files are added here; ServiceMap results and
   * proxies are not.
   */
  public final Set<Class<?>> resolvedTypes =
      Collections.synchronizedSet(new HashSet<Class<?>>());


  /**
   * Private, so the only instance is ServiceLocatorHolder.INSTANCE.
   */
  private ServiceLocator() {
  }

  public static final class ServiceLocatorHolder {
    public static final ServiceLocator INSTANCE = new ServiceLocator();
  }

  public <T> T get2(Class<T> tClass) {
    boolean proxy = allowProxy;
    T returnValue = null;

    boolean isCompiled = false;
    String resolvedClassName = ServiceMap.Holder.INSTANCE.aliases.get(tClass.getName());
    // TextUtils.isEmpty treats a missing alias (null) as empty, so ServiceMap is consulted early
    // only for aliased names listed in missingNames.
    if (!TextUtils.isEmpty(resolvedClassName) && ServiceMap.Holder.INSTANCE.missingNames.contains(resolvedClassName)) {
      returnValue = ServiceMap.Holder.INSTANCE.get(tClass);
      if (returnValue != null) {
        return returnValue;
      }
      // Marks ServiceMap as already tried, so step 4 does not query it a second time.
      isCompiled = true;
    }

    //1. try to get from registered providers.
    Set<Provider<?>> providerSet = providersByType.get(tClass);
    if (providerSet != null && !providerSet.isEmpty()) {
      // Uses whichever provider toArray yields first; with several providers, the winner depends
      // on the set's iteration order. A null from get falls through to the cache.
      returnValue = (T) ((Provider<?>) providerSet.toArray()[0]).get();
    }
    if (returnValue != null) {
      resolvedTypes.add(tClass);
    } else {
      //2. try to get from cache.
      ServiceCache serviceCache = ServiceCache.ServiceCacheHolder.INSTANCE;
      String name = tClass.getName();
      returnValue = (T) serviceCache.cache.get(name);
      // Recording a miss does not stop later calls from checking the cache again.
      if (returnValue == null && !serviceCache.misses.contains(name)) {
        serviceCache.misses.add(tClass.getName());
      }
      if (returnValue != null) {
        resolvedTypes.add(tClass);
      } else {
        //3. try to get provider from META files.
        ClassLoader classLoader = tClass.getClassLoader();
        Map<String, List<ServiceFiles.ServiceEntry>> entryCache = ServiceFiles.ENTRY_CACHE;
        List<ServiceFiles.ServiceEntry> entries;
        synchronized (entryCache) {
          entries = entryCache.get(tClass.getName());
        }
        // Resource files are scanned without holding the lock, so two threads may scan the same
        // class at once.
        if (entries == null) {
          List<ServiceFiles.ServiceEntry> found = new LinkedList<>();
          for (String prefix : ServiceFiles.PREFIXES) {
            String resourceName = prefix + tClass.getName();
            Enumeration<URL> resources;
            // A null class loader means a bootstrap class, so resources come from the system class
            // loader.
            if (classLoader == null) {
              try {
                resources = ClassLoader.getSystemResources(resourceName);
              } catch (IOException e) {
                e.printStackTrace();
                resources = null;
              }
            } else {
              try {
                resources = classLoader.getResources(resourceName);
              } catch (IOException e) {
                e.printStackTrace();
                resources = null;
              }
            }
            while (resources != null && resources.hasMoreElements()) {
              URL url = resources.nextElement();
              // Parsing is retried when the file list is modified concurrently.
              List<ServiceFiles.ServiceEntry> parsed = new LinkedList<>();
              // Up to three attempts with a 2 ms pause between them. If the first two attempts
              // throw ConcurrentModificationException and the third parses, the result is used; a
              // third failure is rethrown.
              for (int attempt = 0; attempt < 3; attempt++) {
                try {
                  parsed = ServiceFiles.parseEntries(url);
                  break;
                } catch (ConcurrentModificationException e) {
                  if (attempt >= 2) {
                    throw e;
                  }
                  try {
                    Thread.sleep(2L);
                  } catch (InterruptedException ie) {
                    ie.printStackTrace();
                  }
                }
              }
              found.addAll(parsed);
            }
          }
          synchronized (entryCache) {
            // The first thread to store a list wins; later scanners discard their own list and use
            // the stored one, so all callers share one entry list.
            if (!entryCache.containsKey(tClass.getName())) {
              entryCache.put(tClass.getName(), found);
              entries = found;
            } else {
              entries = entryCache.get(tClass.getName());
            }
          }
        }
        ServiceFiles.ServiceIterator<T> providers = new ServiceFiles.ServiceIterator<>(entries, tClass, classLoader);
        // Only the first provider the iterator yields is used.
        returnValue = providers.hasNext() ? providers.next() : null;
        if (returnValue != null) {
          resolvedTypes.add(tClass);
        } else {
          //4. try to get provider from Configs.
          if (!isCompiled) {
            returnValue = ServiceMap.Holder.INSTANCE.get(tClass);
          }
          //5. try to get a proxy if allowed.
          if (returnValue == null && proxy) {
            // java.lang.reflect.Proxy only accepts interfaces, so an unresolved class type ends
            // with null. The proxy answers false or zero for primitive returns and the method's
            // default value for object returns.
            if (tClass.isInterface()) {
              returnValue =
                  (T) Proxy
                      .newProxyInstance(tClass.getClassLoader(), new Class[]{tClass},
                          new NullReturnHandler());
            }
          }
        }
      }
    }

    return returnValue;
  }
}
