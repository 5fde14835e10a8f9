package login.registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the login services, keyed by the interface they are registered under.
 */
public final class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    /**
     * Registers service under clazz, replacing any earlier one.
     */
    public static <T> void put(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    /**
     * The service registered under clazz, or null when none is.
     */
    public static <T> T get(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
