/*
 * Memoizes system property lookups per name in a concurrent map, so a property is read from the
 * system again only while its lookups return null.
 */
package j.g.h.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyCache {

    public static final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static Object getProperty(String propName) throws IllegalArgumentException {
        Object property;
        if ((property = cache.get(propName)) != null) {
            return property;
        }

        property = SystemPropertiesReader.get(propName);

        // ConcurrentHashMap rejects null values, and leaving misses uncached lets a later call try
        // again.
        if (property != null) {
            cache.put(propName, property);
        }
        return property;
    }
}
