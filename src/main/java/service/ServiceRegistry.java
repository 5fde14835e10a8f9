/*
 * Static map from a service class to its instance; get casts the stored value to the requested
 * type.
 */
package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    public static Map<Class, Service2> registry = new ConcurrentHashMap<>();

    public static <T extends Service2> T  get(Class<T> service) {

        return (T) registry.get(service);
    }

    public static <T extends Service2> void put(Class<T> cls, Service2 service) {
        // ConcurrentHashMap rejects null values, so a null service is skipped instead of throwing.
        if (service == null) {
            return;
        }
        registry.put(cls, service);
    }
}
